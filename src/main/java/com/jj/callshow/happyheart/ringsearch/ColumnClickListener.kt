package com.jj.callshow.happyheart.ringsearch

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import fzju3183u317du416j.ku2b0u317cu41au417fu4240.u416wu318au3184ju419gdu3188.u416wu318au3184ju419gdu3188.u416wu318au3184ju419gdu3188.fzju3183u317du416j.zu318aglfu318a_2

class ColumnClickListener(val activity: CategoryDetailActivity) :
    zu318aglfu318a_2 {

    override fun ЖwㆊㆄjЙgdㆈ(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the column that is already selected neither stops playback nor reloads.
        if (activity.position == position) {
            return
        }

        if (activity.isPlayingStatic()) {
            // 停止播放音频
            activity.pausePlaybackStatic()
        }

        activity.position = position
        // classifyList must be non-null and hold an item at position, or this throws.
        val classifyItem = activity.classifyList?.get(position)
        activity.isSubId = classifyItem!!.id
        for (i in activity.classifyList!!) {
            i.isSelected = i.id == activity.isSubId
        }
        // Paging restarts at 0 so the reload replaces the list instead of appending to it.
        activity.isPage = 0

        /**
         * 加载更新列表
         */
        activity.updateContentStatic()
        activity.subAdapter?.notifyDataSetChanged()
    }
}
