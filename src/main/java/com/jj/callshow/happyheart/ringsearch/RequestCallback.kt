package com.jj.callshow.happyheart.ringsearch

import app.dialog.PermissionDialog
import app.permission.checkPermission
import app.ringtone.RingtoneDialog
import com.telderix.ring.feature.model.AudioListResponse

/**
 * Handles both choices of the ringtone dialog for one item. Setting a ringtone runs a permission
 * check with LoginPromptAction. The other choice shows a PermissionDialog whose callback is
 * OpenShareLinkAction.
 */
class RequestCallback(
    val fragment: RingSelectFragment,
    val data: AudioListResponse.Data
) : RingtoneDialog.ChoiceListener {
    override fun onSetRingtone() {
        val activity = fragment.requireActivity()
        // The action gets this callback, so it can reach both fragment and data.
        checkPermission(activity, LoginPromptAction(this))
    }

    override fun onSetCl() {
        val activity = fragment.requireActivity()
        PermissionDialog(activity).apply {
            setCallback(OpenShareLinkAction(this@RequestCallback))
            show()
            apply { setStyle(7) }
        }
    }
}
