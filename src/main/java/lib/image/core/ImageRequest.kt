package lib.image.core

import android.widget.ImageView
import com.bumptech.glide.Glide
import lib.effect.core.shape.RoundCornerTransform

class ImageRequest(private val url: String?) {
    private var transformation: RoundCornerTransform? = null

    fun transform(t: RoundCornerTransform): ImageRequest {
        transformation = t
        return this
    }

    fun into(iv: ImageView?) {
        if (iv == null) return
        var request = Glide.with(iv).load(url)
        transformation?.let { request = request.transform(it) }
        request.into(iv)
    }
}
