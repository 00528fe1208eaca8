/*
 * Binds local videos to grid cells: a MediaStore thumbnail with rounded corners, a duration label,
 * and a marker when the video's URI string equals the stored CallPhoneVideo value. Each bind first
 * empties that KvStore value if the call-show permission is missing, so the marker is then
 * compared against an empty string.
 */
package com.telderix.adapter

import android.provider.MediaStore
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telderix.bean.LocalVideoBean
import com.jj.callshow.happyheart.R
import app.clicks.util.PermissionChecker
import lib.effect.core.shape.RoundCornerTransform
import app.clicks.KvStore

/**
 * 本地视频
 */
class LocalVideoAdapter : BaseQuickAdapter<LocalVideoBean, BaseViewHolder>(R.layout.item_showcase_image) {
    override fun convert(holder: BaseViewHolder, item: LocalVideoBean) {
        if (item.contentUri != null) {
            // The thumbnail is looked up by the MediaStore id while binding; when it comes back
            // null the image view is left as it was.
            val bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                context.contentResolver,
                item.id,
                MediaStore.Images.Thumbnails.MINI_KIND, null
            )
            if (bitmap != null) {
                Glide.with(context)
                    .load(bitmap)
                    .transform(RoundCornerTransform(10))
                    .into(holder.getView<ImageView>(R.id.ivPicture))
            }
        }
        //视频时长
        val duration = item.duration / 1000 % 60
        if (duration < 10) {
            holder.setText(R.id.tvTitle, "00:0$duration")
        } else {
            holder.setText(R.id.tvTitle, "00:$duration")
        }
        //未授权时清空已保存的来电视频
        if (!PermissionChecker.isCallShowGranted(context)) {
            KvStore.put("CallPhoneVideo", "")
        }
        //与已保存的来电视频一致时显示标记
        if (item.contentUri.toString() == KvStore.get("CallPhoneVideo")) {
            holder.setVisible(R.id.ivUseStatus, true)
        } else {
            holder.setVisible(R.id.ivUseStatus, false)
        }
    }
}
