package lib.effect.core.shape

import android.content.res.Resources
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Rounds the image corners by [radius] dp. */
class RoundCornerTransform(private val radius: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, (radius * Resources.getSystem().displayMetrics.density).toInt())

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("RoundCornerTransform$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundCornerTransform && other.radius == radius

    override fun hashCode() = radius
}
