/*
 * Handles taps on the category column: a new row pauses playback, stores its position and id on
 * the activity, marks only it selected and restarts paging at page 0.
 */
package com.jj.callshow.happyheart.ringsearch

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class ColumnClickListener(val activity: CategoryDetailActivity) :
    OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A repeat tap on the already selected row changes nothing.
        if (activity.position == position) {
            return
        }

        if (activity.isPlaying()) {
            // 停止播放音频
            activity.pausePlayback()
        }

        activity.position = position
        val classifyItem = activity.classifyList?.get(position)
        activity.subId = classifyItem!!.id
        for (i in activity.classifyList!!) {
            // Selection is matched by id, so every row sharing subId ends up selected.
            i.isSelected = i.id == activity.subId
        }
        activity.page = 0

        /**
         * 加载更新列表
         */
        activity.updateNetworkView()
        activity.subAdapter?.notifyDataSetChanged()
    }
}
