/*
 * Opens the category detail screen for recommended songs. It passes the fragment's hotCategoryId
 * as the subid extra, along with a fixed name.
 */
package com.telderix.app.ringsearch

import android.content.Intent
import com.jj.callshow.happyheart.ringsearch.CategoryDetailActivity

class RecommendSongAction(val listener: RecommendClickListener) : () -> Unit {
    override fun invoke() {
        val intent = Intent(listener.fragment.requireContext(), CategoryDetailActivity::class.java)
        intent.putExtra("subid", listener.fragment.hotCategoryId)
        intent.putExtra("name", "推荐歌曲")
        listener.fragment.startActivity(intent)
    }
}
