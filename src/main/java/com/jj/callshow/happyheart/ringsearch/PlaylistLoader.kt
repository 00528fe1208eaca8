/*
 * Fetches one page of audio items for the fragment's categoryId and page, stops the refresh or
 * load-more indicator, and merges the items into newRings for newRingAdapter. After each response
 * with non-null data it registers an item listener. That listener's play handler toggles playback
 * of one new ring, updates selectedNew and playSource, and clears the playing flags in hotRings
 * and recommendRings. On failure the indicator is stopped the same way before the error goes to
 * handleRequestError.
 */
package com.jj.callshow.happyheart.ringsearch

import app.network.api.ApiClient
import app.permission.checkPermission
import com.telderix.ring.feature.model.AudioListResponse
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.SongAdapter
import com.jj.callshow.happyheart.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.UUID

/**
 * Loads one page of 10 items. When page is 0 the list is replaced; any other value appends to
 * it.
 */
suspend fun RingSelectFragment.loadPlaylist(str: String?) {
    try {
        val params: MutableMap<String, Any?> = HashMap()
        params["a"] = str
        // A null categoryId throws here, and the catch below still stops the indicator and reports
        // the error.
        params["id"] = categoryId!!
        params["px"] = page
        // This 10 must match the short-page check below. A page of 7 items turns load-more off,
        // and a page of 10 keeps it on.
        params["ps"] = 10
        val tc = UUID.randomUUID().toString()
        // Removing the hyphens from a random UUID gives a new 32-character hex value for every
        // request.
        params["tc"] = tc.replace("-", "")
        val data = ApiClient(4).createService()
        val response: AudioListResponse = data.getAudioList(params)
        // The indicator is stopped before the data check, so it also ends when response.data is
        // null.
        if (page == 0) {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.finishRefresh()
        } else {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.finishLoadMore()
        }
        // Null data leaves newRings and the item listener unchanged.
        val seriesxList = response.data ?: return
        // A short page means there is nothing more to load
        if (seriesxList.size < 10) {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.setEnableLoadMore(false)
        } else {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.setEnableLoadMore(true)
        }
        if (page == 0) {
            // The first page uses the response list itself as newRings, and later pages append to
            // it.
            newRings = seriesxList
            newRingAdapter?.setNewData(newRings)
        } else {
            newRings.addAll(seriesxList)
            newRingAdapter?.notifyDataSetChanged()
        }
        // The listener is registered again after every non-null response. It reads newRings at tap
        // time, so it also covers items appended later.
        newRingAdapter?.setOnItemActionListener(object : SongAdapter.OnItemActionListener {
            override fun onSetClick(bean: AudioListResponse.Data) {
                openRingDialog(bean)
            }

            override fun onPlayClick(i: Int, bean: AudioListResponse.Data) {
                // The callback is a no-op, so nothing below waits for the permission result.
                checkPermission(requireActivity(), EmptyAction)
                // A tap on the selected index while playing pauses it. Any other tap starts the
                // item at index i.
                if (isPlaying2() && selectedNew == i) {
                    pausePlayback()
                    for (dataxX in newRings) {
                        dataxX.setPlaying(false)
                    }
                    newRingAdapter?.notifyDataSetChanged()
                } else {
                    playSource = 0
                    prepareAudio(newRings[i].audiourl)
                    for (dataxX in newRings) {
                        // Items are matched by id, so every entry that shares the tapped item's id
                        // is marked as playing.
                        dataxX.setPlaying(dataxX.id == newRings[i].id)
                    }
                    newRingAdapter?.notifyDataSetChanged()
                    for (keywordBean in hotRings) {
                        keywordBean.setPlaying(false)
                    }
                    hotRingAdapter?.notifyDataSetChanged()
                    for (hottxX in recommendRings) {
                        hottxX.setPlaying(false)
                    }
                    // No adapter is notified for recommendRings. loadRecommendImages runs after
                    // their flags are cleared.
                    loadRecommendImages()
                }
                // This is set in both branches, and the next tap on the same index is compared
                // against it.
                selectedNew = i
            }
        })
    } catch (e: java.lang.Exception) {
        // The indicator is chosen the same way as on success, so a failed first page still ends
        // the refresh.
        if (page == 0) {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.finishRefresh()
        } else {
            val smartRefreshLayout =
                view?.findViewById<SmartRefreshLayout>(R.id.yc1)
            smartRefreshLayout?.finishLoadMore()
        }
        handleRequestError(e)
    }
}
