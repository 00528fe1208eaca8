/*
 * Binds each Col entry to a column row: the cover loads through Glide, the title is set, and the
 * row's background and title colour follow the item's isSelected flag. The adapter reads
 * isSelected but never changes it, so selection changes come from updating items outside and
 * rebinding.
 */
package com.telderix.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telderix.ring.feature.model.CategoryColumnList.Data.Col
import com.jj.callshow.happyheart.R

class ColumnAdapter : BaseQuickAdapter<Col, BaseViewHolder>(R.layout.item_ringtone_column){
    override fun convert(holder: BaseViewHolder, item: Col) {
        var mIvCover = holder.getView<ImageView>(R.id.ivCover)
        //封面
        if (!TextUtils.isEmpty(item.simg)) {
            Glide.with(context)
                .load(item.simg)
                .into(mIvCover)
        } else {
            // Clearing the view stops a recycled row from still showing another item's cover.
            Glide.with(context).clear(mIvCover)
        }
        //名称
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tvTitle, item.name)
        }
        if (item.isSelected) {
            holder.setBackgroundResource(
                R.id.llColumn,
                com.jj.callshow.happyheart.R.drawable.round_6_ff5590_to_cc0b67
            )
            holder.setTextColor(R.id.tvTitle, Color.parseColor("#D75072"))
        } else {
            // Resource 0 removes the selected background.
            holder.setBackgroundResource(R.id.llColumn, 0)
            holder.setTextColor(R.id.tvTitle, Color.parseColor("#333333"))
        }
    }

}
