/*
 * Binds each column entry to an item_video_column row, showing its name, and marks the selected
 * entry with a visible underline and the primary text color while the others get the blank color
 * and a hidden line.
 */
package com.sylalin.ytlglrz.rvedxfvqok.wallpaper

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.callshow.happyheart.R
import com.telderix.ring.feature.model.CategoryColumnList

class ColumnAdapter : BaseQuickAdapter<CategoryColumnList.Data.Col, BaseViewHolder>(R.layout.item_video_column) {
    override fun convert(holder: BaseViewHolder, item: CategoryColumnList.Data.Col) {
        // When the name is empty, nothing in the row is set, so the label, line and color stay as
        // they were.
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_label, item.name)
            // The selected look comes only from the item's isSelected flag, so the rows change
            // only after those flags change and the rows are bound again.
            if (item.isSelected) {
                holder.setVisible(R.id.view_line, true)
                holder.setTextColor(R.id.tv_label, context.resources.getColor(R.color.colorPrimary))
            } else {
                holder.setVisible(R.id.view_line, false)
                holder.setTextColor(R.id.tv_label, context.resources.getColor(R.color.blank))
            }
        }
    }
}
