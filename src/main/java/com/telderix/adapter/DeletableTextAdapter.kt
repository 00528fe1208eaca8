/*
 * Lists strings, each row with a delete icon that reports its string to the listener.
 */
package com.telderix.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.callshow.happyheart.R
import app.permission.click

class DeletableTextAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_delete_text){

    var listener:OnDeleteListener?=null
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvPeople,item)

        // Set again on each bind so a tap reports the row's current item; with listener null a tap
        // does nothing.
        holder.itemView.findViewById<ImageView>(R.id.iv_delete).click {
            listener?.onDelete(item)
        }
    }

    interface OnDeleteListener{
        fun onDelete(item: String)
    }
}
