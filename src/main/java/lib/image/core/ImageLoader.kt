package lib.image.core

/** Glide-backed image loading: ImageLoader.get().load(url), then transform(..) and into(view). */
object ImageLoader {
    fun get(): ImageLoader = this

    fun load(url: String?): ImageRequest = ImageRequest(url)
}
