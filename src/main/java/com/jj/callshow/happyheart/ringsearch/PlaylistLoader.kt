package com.jj.callshow.happyheart.ringsearch

import app.network.common.ApiClient
import app.permission.common.checkAndRequestPermission
import com.telderix.happyheart.ringsearch.bean.AudioListResponse
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.SongListAdapter
import com.jj.callshow.happyheart.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.UUID

/**
 * Loads one page of 10 items. When player is 0 the list is replaced; any other value appends to
 * it.
 */
suspend fun RingSelectFragment.loadPlaylist(str: String?) {
    try {
        val params: MutableMap<String, Any?> = HashMap()
        params["a"] = str
        // A null category id throws here and is reported by the catch block through showError.
        params["id"] = categoryId()!!
        params["px"] = player
        params["ps"] = 10
        val tc = UUID.randomUUID().toString()
        // A new UUID with dashes removed, so 32 hex characters that differ on every request.
        params["tc"] = tc.replace("-", "")
        val data = ApiClient(4).createService()
        val response: AudioListResponse = data.requestAudioList(params)
        // This runs before the null-data return, so the layout is updated even when no data comes
        // back.
        if (player == 0) {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.saㅾwㆇ()
        } else {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.jɛzezt()
        }
        // Null data leaves ringList and the item listener unchanged.
        val seriesxList = response.data ?: return
        // A short page means there is nothing more to load
        if (seriesxList.size < 10) {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.ЙmiЖlЙ(false)
        } else {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.ЙmiЖlЙ(true)
        }
        if (player == 0) {
            // The first page uses the response list itself as ringList, and later pages append to
            // it.
            ringList = seriesxList as MutableList<AudioListResponse.Data>
            hotRingAdapter?.νuㅽξOnxЛИ(ringList)
        } else {
            ringList.addAll(seriesxList)
            hotRingAdapter?.ㆄㆈbhㅽsㆃkw(ringList)
        }
        // The listener is set again on every page load.
        hotRingAdapter?.setOnItemActionListener(object : SongListAdapter.OnItemActionListener {
            override fun onSetClick(bean: AudioListResponse.Data) {
                playRing(bean)
            }

            override fun onPlayClick(i: Int, bean: AudioListResponse.Data) {
                checkAndRequestPermission(requireActivity(), EmptyAction)
                // Tapping the row that is already playing stops playback and clears every flag.
                if (requestCodeWrite && playingIndex == i) {
                    stopPlaying()
                    for (dataxX in ringList) {
                        dataxX.setPlaying(false)
                    }
                    hotRingAdapter?.notifyDataSetChanged()
                } else {
                    page = 0
                    playUrl(ringList[i].audiourl)
                    for (dataxX in ringList) {
                        // Every row whose id matches the tapped row is marked, so duplicate ids
                        // all show as playing.
                        dataxX.setPlaying(dataxX.id == ringList[i].id)
                    }
                    hotRingAdapter?.notifyDataSetChanged()
                    // The keyword and hot lists are cleared so that only this list shows a playing
                    // item.
                    for (keywordBean in keyword) {
                        keywordBean.setPlaying(false)
                    }
                    ringAdapter?.notifyDataSetChanged()
                    for (hottxX in hotList) {
                        hottxX.setPlaying(false)
                    }
                    handler
                }
                // The index is recorded even after a stop, so the next tap on the same row stops
                // again.
                playingIndex = i
            }
        })
    } catch (e: java.lang.Exception) {
        // This mirrors the success path, so the layout is updated when a request fails too.
        if (player == 0) {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.saㅾwㆇ()
        } else {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.jɛzezt()
        }
        showError(e)
    }
}
