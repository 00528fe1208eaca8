/*
 * Click listener that opens the ring dialog for the third recommended ring, so recommendRings
 * needs three or more entries.
 */
package com.jj.callshow.happyheart.ringsearch

import app.clicks.ViewClickBinder

class PlayThirdItem(
    val clickHandler: RingSelectFragment.SubIdClickHandler
) : ViewClickBinder.ClickListener {
    override fun onClick() {
        clickHandler.fragment.run { openRingDialog(recommendRings[2]) }
    }
}
