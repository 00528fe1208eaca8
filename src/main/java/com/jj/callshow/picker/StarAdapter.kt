/*
 * Fills each star grid cell with its item's icon, name and time, and shows the select mark only on
 * the cell whose position matches the 1-based "star_position" saved in KvStore.
 */
package com.jj.callshow.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.callshow.happyheart.R
import com.starsign.model.StarItem

import app.clicks.KvStore

class StarAdapter : BaseQuickAdapter<StarItem, BaseViewHolder>(R.layout.item_star) {
    override fun convert(holder: BaseViewHolder, item: StarItem) {
        // Each `!!` throws if that field of the item is null.
        holder.setImageResource(R.id.imgIcon, item.isId!!)
        holder.setText(R.id.tvName, item.name!!)
        holder.setText(R.id.tvTime, item.time!!)
        // star_position 从 1 开始计数
        holder.setVisible(R.id.ivSelect, holder.adapterPosition == KvStore.getInt("star_position") - 1)
    }

}
