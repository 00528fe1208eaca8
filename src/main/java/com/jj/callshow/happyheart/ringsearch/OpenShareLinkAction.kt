package com.jj.callshow.happyheart.ringsearch

import app.dialog.PermissionDialog
import app.web.ui.activity.WebActivity

/**
 * Confirming the ringback dialog opens the ring's page, found by its id in the wno query.
 */
class OpenShareLinkAction(private val callback: RequestCallback) : PermissionDialog.Callback {
    override fun onConfirm() = with(callback) {
        WebActivity.start(
            fragment.requireActivity(),
            "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${data.id}",
            "szcl"
        )
    }
}
