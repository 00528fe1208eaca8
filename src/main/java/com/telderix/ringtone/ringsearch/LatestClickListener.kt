package com.telderix.ringtone.ringsearch

import app.clicks.ViewClickBinder
import app.permission.checkPermission
import com.jj.callshow.happyheart.ringsearch.RingSelectFragment

class LatestClickListener(val fragment: RingSelectFragment): ViewClickBinder.ClickListener {
    override fun onClick() {
        val activity = fragment.requireActivity()
        // The category screen opens through checkPermission, not straight from the click.
        checkPermission(activity, LatestCategoryAction(this))
    }
}
