package com.telderix.ringtone.ringsearch

import com.jj.callshow.happyheart.ringsearch.CategoryDetailActivity

/**
 * Callback handed to checkPermission; opens CategoryDetailActivity with the latest subid and its
 * display name.
 */
class LatestCategoryAction(private val listener: LatestClickListener) : () -> Unit {
    override fun invoke() {
        val intent = android.content.Intent(listener.fragment.requireContext(), CategoryDetailActivity::class.java)
        intent.putExtra("subid", listener.fragment.categoryId)
        intent.putExtra("name", "最新")
        listener.fragment.startActivity(intent)
    }
}
