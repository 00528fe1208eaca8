/*
 * Shows one text message in a dialog built from dialog_message. The text comes from messageResId,
 * or from R.string.empty_wallpapers when that is null.
 */
package com.telderix.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jj.callshow.happyheart.R

class MessageDialogFragment : DialogFragment() {
    /**
     * Set this before the view is created. It is a plain field and is not stored in arguments, so
     * a dialog rebuilt by the system shows the fallback text.
     */
    var messageResId: Int? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = getString(messageResId ?: R.string.empty_wallpapers)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
