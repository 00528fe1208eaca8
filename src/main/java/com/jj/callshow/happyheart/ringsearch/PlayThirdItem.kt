package com.jj.callshow.happyheart.ringsearch

import app.clicks.ViewClickBinder

class PlayThirdItem(
    val coroutine: RingSelectFragment.SubIdClickHandler
) : ViewClickBinder.ClickListener {
    override fun onClick() {
        // This throws if hotList has fewer than three entries.
        coroutine.fragment.run { openRingDialog(recommendRings[2]) }
    }
}
