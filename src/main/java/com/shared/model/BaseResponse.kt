package com.shared.model

/** Envelope of every answer of the app's server; code 200 = success. */
class BaseResponse<T>(val code: Int, val message: String?, val data: T)

/** protocolType: 1 privacy policy, 2 user agreement, 7 SDK list, 8 collected-data list. */
class AgreementBean(val protocolType: Int = 0, val protocolUrl: String? = null)
