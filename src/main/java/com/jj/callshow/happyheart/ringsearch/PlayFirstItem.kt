/*
 * Click listener that opens the ring dialog for the first entry in the owning fragment's
 * recommendRings.
 */
package com.jj.callshow.happyheart.ringsearch

import app.clicks.ViewClickBinder

class PlayFirstItem(
    val clickHandler: RingSelectFragment.SubIdClickHandler
) : ViewClickBinder.ClickListener {
    override fun onClick() {
        // This throws if recommendRings is empty.
        clickHandler.fragment.run { openRingDialog(recommendRings[0]) }
    }
}
