/*
 * Routes song-list row taps to the category activity: a set tap opens its download dialog, and a
 * play tap toggles playback. Playback state is the activity's playing index plus each item's
 * playing flag, and both are updated here before the list redraws.
 */
package com.evnelia.maker.ui

import app.permission.checkPermission
import com.jj.callshow.happyheart.ringsearch.CategoryDetailActivity
import com.telderix.ring.feature.model.AudioListResponse
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.SongListAdapter

class LoadDataItemListener(
    private val activity: CategoryDetailActivity
) : SongListAdapter.OnItemActionListener {


    override fun onSetClick(bean: AudioListResponse.Data) {
        activity.showDownloadDialog(bean)
    }

    override fun onPlayClick(position: Int, bean: AudioListResponse.Data) {
        // The playback logic below runs right after this call returns, not inside its callback,
        // which is empty.
        checkPermission(activity, onPermissionGranted = LoadDataCoroutineEmptyAction)

        // Example: if row 2 is playing, tapping row 2 pauses it, while tapping row 5 plays row 5
        // instead.
        if (activity.isPlaying() && activity.playingIndex == position) {
            activity.pausePlayback()
            activity.videos.forEach {
                it.playing = false
            }
            activity.videoAdapter?.notifyDataSetChanged()
        } else {
            val list = activity.videos
            activity.playUrl(list[position].audiourl)
            activity.videos.forEach {
                it.playing = (it.id == list[position].id)
            }
            activity.videoAdapter?.notifyDataSetChanged()

        }
        activity.playingIndex = position
    }
}
