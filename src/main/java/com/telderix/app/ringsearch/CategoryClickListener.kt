/*
 * Sends a category click through checkPermission, handing it a CategoryAction that opens the
 * category detail screen.
 */
package com.telderix.app.ringsearch

import app.clicks.ViewClickBinder
import app.permission.checkPermission
import com.jj.callshow.happyheart.ringsearch.RingSelectFragment

class CategoryClickListener(val fragment: RingSelectFragment) : ViewClickBinder.ClickListener {
    override fun onClick() {
        checkPermission(fragment.requireActivity(), CategoryAction(this))
    }
}
