package com.jj.callshow.happyheart.ringsearch

import app.clicks.ViewClickBinder

class PlayFirstItem(
    val coroutine: RingSelectFragment.SubIdClickHandler
) : ViewClickBinder.ClickListener {
    override fun onClick() {
        // This throws if recommendRings is empty.
        coroutine.fragment.run { openRingDialog(recommendRings[0]) }
    }
}
