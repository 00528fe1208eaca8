package com.app.ui.constellation

import android.content.Intent
import app.clicks.ViewClickBinder
import app.permission.util.requestStoragePermission

internal class PickerClickListener(private val fragment: AstroFortuneFragment) : ViewClickBinder.ClickListener {
    override fun onClick() {
        // The picker starts only once storage permission is granted; its result comes back tagged
        // 999.
        requestStoragePermission(fragment.requireActivity(),
            onPermissionGranted = {
                fragment.startActivityForResult(Intent(fragment.requireContext(), StarPickActivity::class.java),999)
            })
    }
}
