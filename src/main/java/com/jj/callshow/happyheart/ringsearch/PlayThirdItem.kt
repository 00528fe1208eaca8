package com.jj.callshow.happyheart.ringsearch

import app.clicks.ViewClickBinder

class PlayThirdItem(
    val coroutine: FetchRingtonesCoroutine
) : ViewClickBinder.ClickListener {
    override fun onClick() {
        // This throws if hotList has fewer than three entries.
        coroutine.clickHandler.fragment.run { playRing(hotList[2]) }
    }
}
