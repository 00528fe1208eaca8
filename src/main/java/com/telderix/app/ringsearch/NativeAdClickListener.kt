package com.telderix.app.ringsearch

import app.clicks.ViewClickBinder
import app.permission.ext.withPermission

/**
 * Clicks never run NativeAdShowAction directly; it goes through withPermission.
 */
class NativeAdClickListener(val fragment: RingtoneFragment) : ViewClickBinder.ClickListener {
    override fun onClick() {
        withPermission(fragment.requireActivity(), NativeAdShowAction(this))
    }
}
