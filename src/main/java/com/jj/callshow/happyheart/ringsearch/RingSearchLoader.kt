/*
 * Fetches hot search words for a query and shows each one as a tappable tag in the fl_jishenyiqu
 * flow layout. Tapping a tag fills the search box, stores the word in history, refreshes the
 * reversed history list, pauses any playback and opens the search page. Any exception goes to the
 * fragment's handleRequestError.
 */
package com.jj.callshow.happyheart.ringsearch

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jj.callshow.happyheart.R
import app.permission.click
import app.network.api.ApiClient

import java.util.Collections
import java.util.HashMap
import java.util.UUID

internal class RingSearchLoader(
    private val fragment: RingSelectFragment,
    private val query: String
) {
    /**
     * This must run on the main thread, because it edits views after the suspending request
     * returns.
     */
    suspend fun load() {
        try {
            val setMap = HashMap<String, Any>()
            setMap["a"] = query
            // random token without dashes
            setMap["tc"] = UUID.randomUUID().toString().replace("-", "")
            val rmSearchBean =
                ApiClient(4).createService().hotSearch(setMap)
            val mSearchFlowTagAdapter = fragment.requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu)
            // Old tags are removed first, so each load replaces the tags rather than appending to
            // them.
            mSearchFlowTagAdapter.removeAllViews()
            // A null data list throws here and lands in the catch block. An empty list leaves the
            // layout with no tags.
            for (i in 0 until rmSearchBean.data!!.size) {
                val inflate =
                    LayoutInflater.from(fragment.requireActivity()).inflate(2131427519, null, false)
                val tv = inflate.findViewById<TextView>(R.id.flv_tag)
                tv.text = rmSearchBean.data!![i]
                fragment.requireView().findViewById<FlowLayout>(R.id.fl_jishenyiqu).addView(inflate)
                tv.click {
                    fragment.hideKeyboard()
                    fragment.keyword = rmSearchBean.data!![i]
                    fragment.requireView().findViewById<EditText>(R.id.ring_r)
                        .setText(Editable.Factory.getInstance()
                            .newEditable(rmSearchBean.data!![i]))
                    // The word is stored before the history is reloaded, so the shown list
                    // includes it.
                    fragment.historyStore!!.add(rmSearchBean.data!![i])
                    val history = fragment.historyStore!!.load()
                    if (history.size <= 0) {
                        fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                    } else {
                        fragment.requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                            View.VISIBLE
                        // The list is reversed in place before display, so a stored [a, b, c]
                        // shows as c, b, a.
                        Collections.reverse(history)
                        fragment.searchHistoryAdapter?.setNewData(history)
                        fragment.searchHistoryAdapter?.notifyDataSetChanged()
                        fragment.requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).adapter =
                            fragment.searchHistoryAdapter
                    }
                    fragment.tabType = "flow"
                    // Playback is paused only when something is playing.
                    if (fragment.isPlaying2()) {
                        fragment.pausePlayback()
                    }
                    fragment.showSearchPage()
                }
            }
        } catch (e: Exception) {
            // This also catches the CancellationException raised when a newer submit cancels this
            // request.
            fragment.handleRequestError(e)
        }
    }
}
