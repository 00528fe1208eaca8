/*
 * Shows each string in an item_search_str row with a delete icon. Tapping the icon passes that
 * row's string to the registered OnDeleteListener, and with none registered the tap does nothing.
 */
package com.sylalin.ytlglrz.rvedxfvqok.wallpaper

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.callshow.happyheart.R
import app.permission.click

class StringDeleteAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_str) {
    interface OnDeleteListener {
        fun onDelete(str: String)
    }

    private var listener: OnDeleteListener? = null
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_str, item)
        // The listener is read at tap time and receives the string value itself, not its position.
        holder.itemView.findViewById<ImageView>(R.id.iv_delete).click {
            listener?.onDelete(item)
        }
    }

    /**
     * Passing null clears the listener.
     */
    fun setOnDeleteListener(listener: OnDeleteListener?) {
        this.listener = listener
    }
}
