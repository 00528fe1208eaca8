package com.telderix.ringtone.ringsearch

import com.jj.callshow.happyheart.ringsearch.CategoryDetailActivity

/**
 * Callback handed to checkPermission; opens CategoryDetailActivity with the Douyin subid and
 * display name.
 */
class DouyinHotCategoryAction(private val listener: DouyinHotClickListener) : () -> Unit {
    override fun invoke() {
        val intent = android.content.Intent(listener.fragment.requireContext(), CategoryDetailActivity::class.java)
        intent.putExtra("subid", listener.fragment.douyinHotCategoryId)
        intent.putExtra("name", "抖音热歌")
        listener.fragment.startActivity(intent)
    }
}
