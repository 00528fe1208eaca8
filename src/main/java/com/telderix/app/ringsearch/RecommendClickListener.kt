package com.telderix.app.ringsearch

import app.clicks.ViewClickBinder
import app.permission.ext.withPermission

class RecommendClickListener(val fragment: RingtoneFragment) : ViewClickBinder.ClickListener {
    override fun onClick() {
        // requireActivity throws if the fragment is not attached when clicked.
        withPermission(fragment.requireActivity(), RecommendSongAction(this))
    }
}
