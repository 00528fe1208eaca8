package ui.core.core

import android.widget.ImageView

/** Shows the drawable or mipmap resId in imageView. */
fun setIconResource(imageView: ImageView, resId: Int) = imageView.setImageResource(resId)
