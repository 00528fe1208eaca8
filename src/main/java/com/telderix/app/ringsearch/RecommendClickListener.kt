/*
 * Sends a recommend click through checkPermission with a RecommendSongAction, which reaches the
 * fragment back through this listener.
 */
package com.telderix.app.ringsearch

import app.clicks.ViewClickBinder
import app.permission.checkPermission
import com.jj.callshow.happyheart.ringsearch.RingSelectFragment

class RecommendClickListener(val fragment: RingSelectFragment) : ViewClickBinder.ClickListener {
    override fun onClick() {
        checkPermission(fragment.requireActivity(), RecommendSongAction(this))
    }
}
