/*
 * Shows each string of its list as the title text of one item_add_title row, holding no other
 * state.
 */
package com.telderix.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.callshow.happyheart.R

class TitleTextAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_title){
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvTitle,item)
    }

}
