/*
 * Handles the two choices of a ringtone dialog for one audio item. Setting a ringtone asks the
 * activity to download only after two nested permission checks succeed. The other choice shows a
 * permission dialog, and confirming it opens a web page carrying the item's id.
 */
package com.evnelia.maker.ui

import app.permission.checkPermission
import app.ringtone.RingtoneDialog
import app.web.ui.activity.WebActivity
import app.dialog.PermissionDialog
import com.jj.callshow.happyheart.ringsearch.CategoryDetailActivity
import com.telderix.ring.feature.model.AudioListResponse

class CategoryDetailRingtoneListener(
    private val activity: CategoryDetailActivity,
    private val data: AudioListResponse.Data
) : RingtoneDialog.ChoiceListener {

    override fun onSetRingtone() {
        checkPermission(activity, onPermissionGranted = {
            activity.checkPermission("yhjhdsx", 3) {
                activity.downloadRingtone()
            }
        })
    }


    override fun onSetCl() {
        val permissionDialog = PermissionDialog(activity)
        permissionDialog.setCallback(object : PermissionDialog.Callback {
            override fun onConfirm() {
                WebActivity.start(
                    activity, "https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=${data.id}", "szcl"
                )
            }
        })
        permissionDialog.show()
        // The style is set after show(), on the dialog already on screen.
        permissionDialog.setStyle(7)

    }


}
