/*
 * Binds remote showcase entries: the cover comes from pvurl with rounded corners, the title from
 * nm, and a marker shows when the local path for the entry's url matches the stored CallPhoneVideo
 * value. As in the local video list, a missing call-show permission empties that stored value on
 * every bind.
 */
package com.telderix.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telderix.bean.VideoListBean.DataDTO
import com.jj.callshow.happyheart.R
import lib.image.core.ImageLoader
import lib.effect.core.shape.RoundCornerTransform
import app.clicks.util.PermissionChecker
import app.download.CallShowMediaUtils
import app.clicks.KvStore

class ShowcaseImageAdapter : BaseQuickAdapter<DataDTO, BaseViewHolder>(R.layout.item_showcase_image){
    override fun convert(holder: BaseViewHolder, item: DataDTO) {
        val imgView = holder.getView<ImageView>(R.id.ivPicture)
        //封面
        if (!TextUtils.isEmpty(item.pvurl)) {
            val request = ImageLoader.get().load(item.pvurl)
            request.transform(RoundCornerTransform(5))
            request.into(imgView)
        } else {
            // The cover loads through ImageLoader, but clearing calls Glide directly so an empty
            // pvurl removes the image left from a recycled row.
            Glide.with(context).clear(imgView)
        }
        //名称
        if (!TextUtils.isEmpty(item.nm)) {
            holder.setText(R.id.tvTitle, item.nm)
        } else {
            // Set explicitly so a recycled row does not keep the previous title.
            holder.setText(R.id.tvTitle, "")
        }
        //未授权时清空已保存的来电视频
        if (!PermissionChecker.isCallShowGranted(context)) {
            KvStore.put("CallPhoneVideo", "")
        }
        //与已保存的来电视频一致时显示标记
        if (CallShowMediaUtils.getVideoPath(item.url) == KvStore.get("CallPhoneVideo")) {
            holder.setVisible(R.id.ivUseStatus, true)
        } else {
            holder.setVisible(R.id.ivUseStatus, false)
        }
    }
}
