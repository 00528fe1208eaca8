package com.evnelia.maker.ui

import app.widget.dialog.HintDialog

/**
 * Confirming the hint dialog triggers no action from this listener.
 */
class CategoryDetailPermissionListener : HintDialog.HintListener {

    override fun onConfirm() {

    }
}
