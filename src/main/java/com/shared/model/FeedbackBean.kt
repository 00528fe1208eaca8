package com.shared.model

class FeedbackBean(var content: String? = null)

class UpdateRequestBody {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}

/** configValue is a VersionInfo as JSON; status 1 = an update is configured. */
class UpdateInfo(val configValue: String? = null, val status: Int = 0)

class VersionInfo(
    val versionId: String? = null,
    val versionBody: String? = null,
    val downloadUrl: String? = null,
    val mustUpdate: Boolean? = null
)
