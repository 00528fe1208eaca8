package com.jj.callshow.happyheart.ringsearch

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.jj.callshow.happyheart.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telderix.ui.base.BaseFragment
import com.evnelia.app.ui.model.AudioListResponse
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.SongAdapter
import core.dialog.permission.PermissionDialog
import core.network.api.RingApi
import core.common.util.share.ShareUtils
import core.permission.util.checkPermission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class RingSelectFragment : BaseFragment() {

    fun onSearch(text: String) {
        searchJob = CoroutineScope(Dispatchers.Main).launch { SearchFetchCoroutine(text).fetch() }
    }

    inner class SearchFetchCoroutine(private val text: String) {
        suspend fun fetch() {
            try {
                // The three-column vertical grid is set again on every fetch.
                requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager =
                    GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
                val map = HashMap<String, Any>()
                map["a"] = text
                map["w"] = currentSearchWord()!!
                // hotRings acts as the page index, and 0 means a fresh search.
                map["px"] = hotRings
                // The page size here must match the 20 used below to decide whether more pages
                // exist.
                map["ps"] = 20
                // Each request carries a new 32-character hex token, made from a random UUID with
                // its dashes removed.
                map["tc"] = UUID.randomUUID().toString().replace("-", "")

                val service = RingApi(4).lazyInit()
                val response: AudioListResponse = service.search(map)

                // Page 0 is a fresh search, later pages are appended
                if (hotRings == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                }

                // Only an empty first page shows the "not found" text and hides the list.
                if (hotRings == 0 && response.data == null) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.wss).text = "未搜索到${currentSearchWord()}铃声"
                } else {
                    // A page shorter than the requested size of 20 is treated as the last one, so
                    // load-more is turned off; a full page keeps it on.
                    if (response.data!!.size < 20) {
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(
                            false
                        )
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(
                            true
                        )
                    }
                    // The first page replaces the list held in keyword, and later pages are
                    // appended to it.
                    if (hotRings == 0) {
                        keyword = response.data as MutableList<AudioListResponse.Data>
                        songAdapter?.setNewData(keyword)
                    } else {
                        keyword.addAll(response.data as MutableList<AudioListResponse.Data>)
                        songAdapter?.addData(keyword)
                    }
                    songAdapter?.setListener(SearchItemListener())
                }
            } catch (e: Exception) {
                // Any failure, including a null search word, still ends the refresh or load-more
                // indicator for the current page before the error is shown.
                if (hotRings == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                }
                e.showError()
            }
        }

        inner class SearchItemListener(
        ) : SongAdapter.Listener {
            override fun onSongShare(data: AudioListResponse.Data) {
                // If checkPermission returns true, sharing happens at once; otherwise the dialog's
                // onShare runs the same share later.
                if (requireActivity()
                        .checkPermission(object : PermissionDialog.Listener {
                            override fun onShare() {
                                ShareUtils.openLink(
                                    requireActivity(),
                                    "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${data.id}",
                                    "szcl"
                                )
                            }
                        })
                )
                    ShareUtils.openLink(
                        requireActivity(),
                        "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${data.id}",
                        "szcl"
                    )
            }

            override fun onSongFavorite(data: AudioListResponse.Data) {
                requireActivity().checkPermission("yhjhdsx", 3) {
                    clearHistory()
                }
            }

        }
    }
}
