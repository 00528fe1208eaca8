package com.jj.callshow.happyheart.ringsearch

import app.permission.checkPermission

/**
 * Runs after the storage check of RequestCallback: asks once more under the "yhjhdsx" key, then
 * downloads the ring the dialog was opened for.
 */
class LoginPromptAction(private val callback: RequestCallback) : () -> Unit {
    override fun invoke() = callback.fragment.run {
        requireActivity().checkPermission("yhjhdsx", 3) {
            downloadRing()
        }
    }
}
