package com.telderix.ringtone.ringsearch

import app.clicks.ViewClickBinder
import app.permission.core.requestPermission

class LatestClickListener(val fragment: RingSelectFragment): ViewClickBinder.ClickListener {
    override fun onClick() {
        val activity = fragment.requireActivity()
        // The category screen opens through requestPermission, not straight from the click.
        activity.requestPermission(LatestCategoryAction(this))
    }
}
