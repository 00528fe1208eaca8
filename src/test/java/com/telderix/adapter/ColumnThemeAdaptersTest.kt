/*
 * Robolectric tests of two list adapters, ColumnAdapter and ThemeListAdapter, laid out with the
 * shared rows() helper so their rows are real bound views. The first test compares a selected
 * column with an unselected one. It then checks that each theme row's play icon follows isPlaying
 * and that the listener receives the row position and item. The second test rebinds a row to an
 * item with no image URL and checks the old image is cleared.
 */
package com.telderix.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.callshow.happyheart.R
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.ThemeListAdapter
import com.telderix.ring.feature.model.AudioListResponse
import com.telderix.ring.feature.model.CategoryColumnList.Data.Col
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ColumnThemeAdaptersTest {
    @Test
    fun columnMarksTheSelectedColumnAndThemeListShowsPlayStateAndReportsClicks() {
        // Only the first column is marked isSelected, so the two rows show the selected and the
        // unselected look.
        val columns = rows(ColumnAdapter().apply { setList(listOf(Col("1", "最新", isSelected = true), Col("2", "最热"))) })
        val (selected, other) = (0..1).map { columns.getChildAt(it) }
        assertEquals("最新", selected.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(Color.parseColor("#D75072"), selected.findViewById<TextView>(R.id.tvTitle).currentTextColor)
        assertNotNull(selected.findViewById<View>(R.id.llColumn).background)
        assertEquals(Color.parseColor("#333333"), other.findViewById<TextView>(R.id.tvTitle).currentTextColor)
        assertNull(other.findViewById<View>(R.id.llColumn).background)

        // Each item's id is its isPlaying value as text, so the recorded clicks show which item a
        // callback received.
        val rings = listOf(true, false).map { p -> AudioListResponse.Data().apply { id = "$p"; isPlaying = p } }
        val clicks = mutableListOf<String>()
        val themes = rows(ThemeListAdapter().apply {
            setList(rings)
            listener = object : ThemeListAdapter.ItemActionListener {
                override fun onPlayClick(position: Int, data: AudioListResponse.Data) { clicks += "play $position ${data.id}" }
                override fun onSetClick(data: AudioListResponse.Data) { clicks += "set ${data.id}" }
            }
        })
        // createdFromResId gives the drawable resource the play icon was set from.
        val icon = { row: Int -> shadowOf(themes.getChildAt(row).findViewById<ImageView>(R.id.iv_play).drawable).createdFromResId }
        assertEquals(listOf(2131492942, 2131492943), listOf(icon(0), icon(1)))
        themes.getChildAt(1).findViewById<View>(R.id.iv_play).performClick()
        themes.getChildAt(0).findViewById<View>(R.id.iv_set).performClick()
        // Play on row 1 reports position 1 with id "false"; set on row 0 reports id "true".
        assertEquals(listOf("play 1 false", "set true"), clicks)
    }

    @Test
    fun themeRowReboundToAnItemWithoutCoverShowsNoImage() {
        val cover = AudioListResponse.Data().apply { imgurl = "http://127.0.0.1:18765/ring/file/cover/1001.png" }
        val adapter = ThemeListAdapter().apply { setList(listOf(cover)) }
        val row = rows(adapter).findViewHolderForAdapterPosition(0)!!
        val image = row.itemView.findViewById<ImageView>(R.id.iv_bg)
        image.setImageDrawable(ColorDrawable(Color.RED)) // the cover the row shows
        // The item is swapped without notifying the adapter, and bindViewHolder reuses the same
        // row views, as recycling would.
        adapter.data[0] = AudioListResponse.Data()
        adapter.bindViewHolder(row as BaseViewHolder, 0)
        assertNull(image.drawable)
    }
}
