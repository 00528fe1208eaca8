/*
 * Robolectric test that shows MessageDialogFragment in a bare FragmentActivity and reads the text
 * of its tvMessage view, once with no message resource, where a fixed fallback text is expected,
 * and once with a framework string.
 */
package com.telderix.main

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jj.callshow.happyheart.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageDialogFragmentTest {
    private fun shown(resId: Int?): String {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = MessageDialogFragment().apply { messageResId = resId }
        // showNow runs the fragment transaction at once, so the view exists when requireView is
        // called on the next line; a plain show would commit later and requireView would throw.
        dialog.showNow(activity.supportFragmentManager, "m")
        return dialog.requireView().findViewById<TextView>(R.id.tvMessage).text.toString()
    }

    @Test
    fun showsMessageOrFallback() {
        assertEquals("暂无壁纸", shown(null))
        assertEquals("OK", shown(android.R.string.ok))
    }
}
