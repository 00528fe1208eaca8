package com.evnelia.maker.ui

import app.permission.utils.checkStoragePermission
import app.permission.utils.requestPermission
import app.ringtone.RingtoneDialog
import app.ui.common.web.WebActivity
import app.widget.dialog.PermissionDialog
import com.evnelia.maker.ui.model.AudioListResponse

class CategoryDetailRingtoneListener(
    private val activity: CategoryDetailActivity,
    private val data: AudioListResponse.Data
) : RingtoneDialog.ChoiceListener {

    override fun onSetRingtone() {
        // The download starts only after both the storage check and the second permission request
        // succeed.
        checkStoragePermission(activity, onPermissionGranted = {
            requestPermission(activity, "yhjhdsx", 3) {
                CategoryDetailActivity.downloadRingtoneStatic(activity)
            }
        })
    }


    override fun onSetCl() {
        val permissionDialog = PermissionDialog(activity)
        permissionDialog.setListener(object : PermissionDialog.PermissionListener {
            override fun onConfirm() {
                // The item id goes into the wno query, so the opened page depends on this
                // ringtone.
                WebActivity.openUrl(
                    activity, "https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=${data.id}", "szcl"
                )
            }
        })
        permissionDialog.show()
        permissionDialog.setRequestCode(7)

    }


}
