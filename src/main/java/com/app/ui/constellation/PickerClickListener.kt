/*
 * Launches the star picker for a result when clicked, starting it only inside the permission
 * check's granted callback.
 */
package com.app.ui.constellation

import android.content.Intent
import app.clicks.ViewClickBinder
import app.permission.checkPermission
import com.jj.callshow.picker.AstroFortuneFragment
import com.jj.callshow.picker.StarPickActivity

internal class PickerClickListener(private val fragment: AstroFortuneFragment) : ViewClickBinder.ClickListener {
    override fun onClick() {
        checkPermission(fragment.requireActivity(),
            onPermissionGranted = {
                fragment.startActivityForResult(Intent(fragment.requireContext(), StarPickActivity::class.java),999)
            })
    }
}
