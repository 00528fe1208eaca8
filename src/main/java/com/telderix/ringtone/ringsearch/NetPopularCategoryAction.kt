package com.telderix.ringtone.ringsearch

import com.jj.callshow.happyheart.ringsearch.CategoryDetailActivity

/**
 * Callback handed to checkPermission; opens CategoryDetailActivity with the net-popular subid
 * and display name.
 */
class NetPopularCategoryAction(private val listener: NetPopularClickListener) : () -> Unit {
    override fun invoke() {
        val intent = android.content.Intent(listener.fragment.requireContext(), CategoryDetailActivity::class.java)
        intent.putExtra("subid", listener.fragment.netPopularCategoryId)
        intent.putExtra("name", "网络流行")
        listener.fragment.startActivity(intent)
    }
}
