/*
 * Turns a click on the native ad into a NativeAdShowAction for the same fragment. requireActivity
 * throws if the fragment is detached when the click arrives.
 */
package com.telderix.app.ringsearch

import app.clicks.ViewClickBinder
import app.permission.checkPermission
import com.jj.callshow.happyheart.ringsearch.RingSelectFragment
import com.jj.callshow.happyheart.ringsearch.NativeAdShowAction

/**
 * Clicks never run NativeAdShowAction directly; it goes through checkPermission.
 */
class NativeAdClickListener(val fragment: RingSelectFragment) : ViewClickBinder.ClickListener {
    override fun onClick() {
        checkPermission(fragment.requireActivity(), NativeAdShowAction(fragment))
    }
}
