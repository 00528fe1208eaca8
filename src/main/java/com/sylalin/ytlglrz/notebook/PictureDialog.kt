package com.sylalin.ytlglrz.notebook

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.permission.click
import com.jj.callshow.happyheart.R
import core.feature.notebook.model.PictureRes

/**
 * A grid of the pictures a note can carry; tapping one reports it to the listener.
 */
class PictureDialog : DialogFragment() {

    private var listener: OnPictureSelectedListener? = null

    interface OnPictureSelectedListener {
        fun onPictureSelected(picture: PictureRes)
    }

    fun setOnPictureSelectedListener(listener: OnPictureSelectedListener) {
        this.listener = listener
    }

    fun showDialog(fm: FragmentManager, tag: String) {
        show(fm, tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_notebook_picture, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val grid = view.findViewById<GridLayout>(R.id.gl_notebook_picture)
        val size = (72 * resources.displayMetrics.density).toInt()
        for (resId in PICTURES) {
            grid.addView(ImageView(requireContext()).apply {
                setImageResource(resId)
                layoutParams = GridLayout.LayoutParams().apply {
                    width = size
                    height = size
                    setMargins(size / 10, size / 10, size / 10, size / 10)
                }
                click { listener?.onPictureSelected(PictureRes(resId)) }
            })
        }
    }

    companion object {
        private val PICTURES = intArrayOf(
            R.mipmap.notebook_picture_1, R.mipmap.notebook_picture_2,
            R.mipmap.notebook_picture_3, R.mipmap.notebook_picture_4
        )

        fun newInstance(activity: Activity): PictureDialog = PictureDialog()
    }
}
