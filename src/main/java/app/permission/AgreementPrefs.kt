/*
 * Keeps a single boolean agreement flag in the "app_config" store, which reads as false until set.
 */
package app.permission

import app.clicks.MmkvWrapper

object AgreementPrefs {
    private const val KEY_AGREED = "agreement_status"

    fun setAgreed(agreed: Boolean) {
        MmkvWrapper.getStore("app_config").putBoolean(KEY_AGREED, agreed)
    }

    fun isAgreed(): Boolean {
        return MmkvWrapper.getStore("app_config").getBoolean(KEY_AGREED, false)
    }
}
