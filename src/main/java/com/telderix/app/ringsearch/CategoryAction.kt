package com.telderix.app.ringsearch

import android.content.Intent

class CategoryAction(val listener: CategoryClickListener) : () -> Unit {
    override fun invoke() {
        val intent = Intent(listener.fragment.requireContext(), CategoryDetailActivity::class.java)
        // Only the display name is sent here; no "subid" extra.
        intent.putExtra("name", "分类")
        listener.fragment.startActivity(intent)
    }
}
