/*
 * Robolectric test of the use mark in ShowcaseImageAdapter. A row is marked only when its video
 * path matches the saved CallPhoneVideo value and the app holds both the phone-state permission
 * and overlay rights. When the permission is missing, binding clears the saved value.
 */
package com.telderix.adapter

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clicks.KvStore
import app.download.CallShowMediaUtils
import com.jj.callshow.happyheart.R
import com.telderix.bean.VideoListBean.DataDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class ShowcaseImageAdapterTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun bind() = rows(ShowcaseImageAdapter().apply {
        // The second item has no image URL, and its video is the one saved below.
        setList(listOf(DataDTO("http://127.0.0.1:1/a.png", "one", "http://v/1.mp4"), DataDTO(null, "two", "http://v/2.mp4")))
    })

    private fun RecyclerView.mark(row: Int) = getChildAt(row).findViewById<View>(R.id.ivUseStatus).visibility

    @Test
    fun bindsTitlesAndMarksTheSavedVideoOnlyWhileCallShowIsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        ShadowSettings.setCanDrawOverlays(true)
        // The saved value is the path CallShowMediaUtils derives from item two's URL, which is
        // what marks row 1.
        KvStore.put("CallPhoneVideo", CallShowMediaUtils.getVideoPath("http://v/2.mp4"))
        val rows = bind()
        assertEquals("two", rows.getChildAt(1).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), listOf(rows.mark(0), rows.mark(1)))

        // Without a call-show grant the saved video is cleared and no row is marked.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        // bind() builds a fresh list, so the permission is checked again against the denied state.
        assertEquals(View.INVISIBLE, bind().mark(1))
        assertEquals("", KvStore.getString("CallPhoneVideo"))
    }
}
