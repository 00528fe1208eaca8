/*
 * Click listener whose onClick does nothing, for callers that require one.
 */
package com.jj.callshow.happyheart.ringsearch

import app.clicks.ViewClickBinder.ClickListener

internal class EmptyCallback : ClickListener {
    override fun onClick() = Unit
}
