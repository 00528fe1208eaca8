/*
 * Fetches one page of audio items for the activity's category and selected sub id, then updates
 * the activity's list, adapter and refresh layout. Page 0 replaces the list and ends a refresh,
 * while later pages append and end a load-more. Any failure hides the list and shows the
 * no-network view.
 */
package com.jj.callshow.happyheart.ringsearch

import android.view.View
import android.widget.LinearLayout
import com.jj.callshow.happyheart.R
import com.evnelia.maker.ui.LoadDataItemListener
import com.telderix.ring.feature.model.AudioListResponse
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.network.api.ApiClient
import java.util.HashMap
import java.util.UUID

class LoadDataCoroutine(
    val activity: CategoryDetailActivity,
    val category: String
    ){

    suspend fun load() {
        try {
            /**
             * 列表分类数据请求
             */
            val dataMap = HashMap<String, Any>()
            dataMap["a"] = category
            // subId must be set before load runs, and activity.page chooses the page sent as px.
            dataMap["id"] = activity.subId!!
            dataMap["px"] = activity.page
            dataMap["ps"] = 20
            // tc is a fresh random UUID with its dashes removed, giving 32 hex characters per
            // request.
            dataMap["tc"] = UUID.randomUUID().toString().replace("-", "")
            val response = ApiClient(4).createService().getAudioList(dataMap)
            // The refresh layout is finished before the data check, so the spinner also stops when
            // data is null.
            if (activity.page == 0) {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
            if (response.data == null) {
                return
            }
            val videoListData = response.data!!
            // 20 matches the ps page size: a short page of, say, 12 rows means no more pages, so
            // load-more is turned off, while a full page of 20 keeps it on.
            if (videoListData.size < 20) {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(false)
            } else {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
            }

            /**
             * 列表数据处理
             */
            if (activity.page == 0) {
                // Page 0 swaps in the response list itself and gives that same list to the
                // adapter, which later pages then append to.
                activity.videos =
                    response.data as MutableList<AudioListResponse.Data>
                activity.videoAdapter?.setNewInstance(activity.videos)
            } else {
                activity.videos.addAll(
                    response.data as MutableList<AudioListResponse.Data>
                )
                // The adapter shares videos (setNewInstance), so the new rows are already in it.
                activity.videoAdapter?.notifyDataSetChanged()
            }

            /**
             * 列表item点击事件
             */
            activity.videoAdapter?.setOnItemActionListener(LoadDataItemListener(activity))
        } catch (e: Exception) {
            // Any exception, including a null subId, takes this path, hiding the list and
            // showing the no-network view.
            if (activity.page == 0) {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            } else {
                activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            }
            /**
             * 网络异常，页面显示
             */
            activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }
}
