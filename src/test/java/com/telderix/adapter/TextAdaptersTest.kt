/*
 * Holds the shared rows() helper used by the adapter tests in this package, plus a test of two
 * plain text adapters. TitleTextAdapter binds one title per row, and DeletableTextAdapter reports
 * the text of a row whose delete view is clicked.
 */
package com.telderix.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.jj.callshow.happyheart.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Lays [adapter]'s rows out in a 1080x1920 list, as the screens show them. */
internal fun rows(adapter: RecyclerView.Adapter<*>) =
    RecyclerView(RuntimeEnvironment.getApplication()).apply {
        // Without a layout manager RecyclerView lays out no rows, so getChildAt would return null.
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
        // An exact measure and layout create and bind the rows at once, with no window or looper
        // pass; rows that would fall past 1920 px are not created.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

@RunWith(RobolectricTestRunner::class)
class TextAdaptersTest {
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id).text.toString()

    @Test
    fun bindTwoRowsAndDeleteReportsTheRowText() {
        val titles = rows(TitleTextAdapter().apply { setList(listOf("a", "b")) })
        assertEquals(listOf("a", "b"), listOf(titles.text(0, R.id.tvTitle), titles.text(1, R.id.tvTitle)))

        val deleted = mutableListOf<String>()
        val adapter = DeletableTextAdapter().apply { setList(listOf("x", "y")) }
        adapter.listener = object : DeletableTextAdapter.OnDeleteListener {
            override fun onDelete(item: String) { deleted.add(item) }
        }
        val people = rows(adapter)
        assertEquals("x", people.text(0, R.id.tvPeople))
        // Clicking row 1's delete view must hand its text, "y", to the listener.
        people.getChildAt(1).findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(listOf("y"), deleted)
    }
}
