/*
 * Opens the category detail screen from the listener's fragment when invoked as a no-argument
 * function.
 */
package com.telderix.app.ringsearch

import android.content.Intent
import com.jj.callshow.happyheart.ringsearch.CategoryDetailActivity

class CategoryAction(val listener: CategoryClickListener) : () -> Unit {
    override fun invoke() {
        val intent = Intent(listener.fragment.requireContext(), CategoryDetailActivity::class.java)
        // Only a name extra is sent here, with no subid.
        intent.putExtra("name", "分类")
        listener.fragment.startActivity(intent)
    }
}
