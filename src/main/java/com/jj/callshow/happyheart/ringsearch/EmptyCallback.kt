package com.jj.callshow.happyheart.ringsearch

import com.jj.callshow.happyheart.app.clicks.ClickHandler.ClickListener

/**
 * Click listener whose onClick does nothing.
 */
internal class EmptyCallback : ClickListener {
    override fun onClick() = Unit
}
