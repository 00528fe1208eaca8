package com.jj.callshow.happyheart.ringsearch

import app.clicks.ViewClickBinder

class SwitchToModeOne(
    val coroutine: RingSelectFragment.SubIdClickHandler
) : ViewClickBinder.ClickListener {
    override fun onClick() {
        // The click reaches the fragment through the coroutine's click handler.
        coroutine.fragment.run { playRecommendRing(1) }
    }
}
