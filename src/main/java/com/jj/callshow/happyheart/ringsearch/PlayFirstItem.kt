package com.jj.callshow.happyheart.ringsearch

import app.clicks.ViewClickBinder

class PlayFirstItem(
    val coroutine: FetchRingtonesCoroutine
) : ViewClickBinder.ClickListener {
    override fun onClick() {
        // This throws if hotList is empty.
        coroutine.clickHandler.fragment.run { playRing(hotList[0]) }
    }
}
