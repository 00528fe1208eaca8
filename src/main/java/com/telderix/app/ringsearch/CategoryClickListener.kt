package com.telderix.app.ringsearch

import app.clicks.ViewClickBinder
import app.permission.ext.withPermission

class CategoryClickListener(val fragment: RingtoneFragment) : ViewClickBinder.ClickListener {
    override fun onClick() {
        // Builds a new CategoryAction per click, bound to this fragment.
        withPermission(fragment.requireActivity(), CategoryAction(this))
    }
}
