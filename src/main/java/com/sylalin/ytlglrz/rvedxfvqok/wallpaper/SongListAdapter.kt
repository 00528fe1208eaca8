/*
 * Binds audio entries to item_audio_layout rows with the title, the singer and a round-cornered
 * cover, and switches the play or stop icon and the text colors on isPlaying. Taps on the play
 * icon and on the set text are passed to one optional listener that is registered through
 * setOnItemActionListener. When none is registered, the taps are dropped.
 */
package com.sylalin.ytlglrz.rvedxfvqok.wallpaper

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.callshow.happyheart.R
import com.telderix.ring.feature.model.AudioListResponse
import app.permission.click
import lib.image.core.ImageLoader
import lib.effect.core.shape.RoundCornerTransform

class SongListAdapter : BaseQuickAdapter<AudioListResponse.Data, BaseViewHolder>(R.layout.item_audio_layout) {
    /**
     * onPlayClick receives the holder's adapter position together with the item, while onSetClick
     * receives only the item.
     */
    interface OnItemActionListener {
        fun onPlayClick(position: Int, data: AudioListResponse.Data)
        fun onSetClick(data: AudioListResponse.Data)
    }

    private var listener: OnItemActionListener? = null

    override fun convert(holder: BaseViewHolder, item: AudioListResponse.Data) {
        // Empty titles or singers are skipped, so the row keeps whatever text it showed before.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_title, item.title)
        }
        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_desc, item.singer)
        }
        val imageView = holder.getView<ImageView>(R.id.iv_image)
        if (!TextUtils.isEmpty(item.imgurl)) {
            // Load the cover image with a transformation of size 12
            val request = ImageLoader.get().load(item.imgurl)
            request.transform(RoundCornerTransform(12))
            request.into(imageView)
        }
        // isPlaying picks the stop icon and primary-colored texts. Otherwise the row shows the
        // play icon, a blank title and a blank_60 description.
        if (item.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.mipmap.ic_stop)
            holder.setTextColor(R.id.tv_title, context.resources.getColor(R.color.colorPrimary))
            holder.setTextColor(R.id.tv_desc, context.resources.getColor(R.color.colorPrimary))
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.ic_play)
            holder.setTextColor(R.id.tv_title, context.resources.getColor(R.color.blank))
            holder.setTextColor(R.id.tv_desc, context.resources.getColor(R.color.blank_60))
        }
        val itemView = holder.itemView
        // The listener and the adapter position are looked up when the user taps, so a listener
        // registered after binding still takes effect.
        itemView.findViewById<ImageView>(R.id.iv_play).click {
            listener?.onPlayClick(holder.adapterPosition, item)
        }
        itemView.findViewById<TextView>(R.id.tv_set).click {
            listener?.onSetClick(item)
        }
    }

    /**
     * Null removes the listener, so later taps do nothing.
     */
    fun setOnItemActionListener(listener: OnItemActionListener?) {
        this.listener = listener
    }
}
