package com.jj.callshow.happyheart.ringsearch

import app.clicks.ViewClickBinder

/**
 * Click listener that calls playRecommendRing(2) on the fragment held by its click handler.
 */
class SwitchToModeTwo(
    val clickHandler: RingSelectFragment.SubIdClickHandler
) : ViewClickBinder.ClickListener {
    override fun onClick() {
        clickHandler.fragment.run { playRecommendRing(2) }
    }
}
