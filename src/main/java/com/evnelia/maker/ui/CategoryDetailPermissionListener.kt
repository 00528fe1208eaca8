/*
 * Call-show dialog listener whose confirm callback does nothing, so confirming triggers no action.
 */
package com.evnelia.maker.ui

import app.widget.common.CallShowDialog

class CategoryDetailPermissionListener : CallShowDialog.CallShowListener {

    override fun onConfirm() {

    }
}
