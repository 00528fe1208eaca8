package com.telderix.ringtone.ringsearch

import com.jj.callshow.happyheart.ringsearch.CategoryDetailActivity

/**
 * Callback handed to checkPermission; opens CategoryDetailActivity with the hot subid and its
 * display name.
 */
class HotCategoryAction(private val listener: HotClickListener) : () -> Unit {
    override fun invoke() {
        val intent = android.content.Intent(listener.fragment.requireContext(), CategoryDetailActivity::class.java)
        intent.putExtra("subid", listener.fragment.hotCategoryId)
        intent.putExtra("name", "最热")
        listener.fragment.startActivity(intent)
    }
}
