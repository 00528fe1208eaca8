package com.jj.callshow.happyheart.ringsearch

import app.dialog.common.PermissionDialog
import app.permission.common.checkStoragePermission
import app.ringtone.RingtoneDialog
import com.telderix.happyheart.ringsearch.bean.AudioListResponse

class RequestCallback(
    val fragment: RingSelectFragment,
    val data: AudioListResponse.Data
) : RingtoneDialog.ChoiceListener {
    override fun onSetRingtone() {
        val activity = fragment.requireActivity()
        // LoginPromptAction runs only through the storage permission check, so this callback is
        // handed on to reach the fragment and data.
        activity.checkStoragePermission(LoginPromptAction(this))
    }

    override fun onSetCl() {
        val activity = fragment.requireActivity()
        PermissionDialog(activity).apply {
            // The listener keeps this callback so its action can reach the same fragment and item.
            setListener(OpenShareLinkAction(this@RequestCallback))
            show()
            apply { setType(7) }
        }
    }
}
