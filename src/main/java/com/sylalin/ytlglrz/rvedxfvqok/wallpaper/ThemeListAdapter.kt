/*
 * Binds each audio item to one list row: it loads the item's background image with rounded corners
 * or clears the image when there is no URL, shows one of two play icons depending on isPlaying,
 * and hands taps on the play and set buttons to the optional listener. Nothing is cached between
 * binds, so every view state is set again on each call.
 */
package com.sylalin.ytlglrz.rvedxfvqok.wallpaper

import android.text.TextUtils
import android.widget.ImageView
import app.permission.click
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.callshow.happyheart.R
import com.telderix.ring.feature.model.AudioListResponse
import lib.image.core.ImageLoader
import lib.effect.core.shape.RoundCornerTransform

/**
 * The layout resource id is handed to the base adapter, which inflates it for every row holder.
 */
class ThemeListAdapter : BaseQuickAdapter<AudioListResponse.Data, BaseViewHolder>(2131427522) {
    /**
     * Taps do nothing while this is null.
     */
    var listener: ItemActionListener? = null

    interface ItemActionListener {
        fun onPlayClick(position: Int, data: AudioListResponse.Data)
        fun onSetClick(data: AudioListResponse.Data)
    }

    override fun convert(holder: BaseViewHolder, item: AudioListResponse.Data) {
        val iv = holder.getView<ImageView>(R.id.iv_bg)
        // An empty or null URL takes the clear branch.
        if (!TextUtils.isEmpty(item.imgurl)) {
            val request = ImageLoader.get().load(item.imgurl)
            request.transform(RoundCornerTransform(12))
            request.into(iv)
        } else {
            // A recycled row drops the earlier item's image.
            Glide.with(context).clear(iv)
        }
        // Both branches set the icon because a reused holder still shows the previous item's icon.
        if (item.isPlaying) {
            holder.setImageResource(R.id.iv_play, 2131492942)
        } else {
            holder.setImageResource(R.id.iv_play, 2131492943)
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_play).click {
            // The position is read when the tap happens, not when the row is bound. It can be
            // RecyclerView.NO_POSITION while the row is being removed.
            listener?.onPlayClick(holder.adapterPosition,item)
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_set).click {
            listener?.onSetClick(item)
        }
    }
}
