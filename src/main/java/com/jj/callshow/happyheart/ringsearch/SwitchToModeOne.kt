package com.jj.callshow.happyheart.ringsearch

import app.clicks.ViewClickBinder

class SwitchToModeOne(
    val coroutine: FetchRingtonesCoroutine
) : ViewClickBinder.ClickListener {
    override fun onClick() {
        // The click reaches the fragment through the coroutine's click handler.
        coroutine.clickHandler.fragment.run { switchMode(1) }
    }
}
