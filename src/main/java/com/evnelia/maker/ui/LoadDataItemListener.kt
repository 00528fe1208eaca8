package com.evnelia.maker.ui

import app.permission.utils.ensureStorage
import com.evnelia.maker.ui.model.AudioListResponse
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.SongListAdapter

class LoadDataItemListener(
    private val activity: CategoryDetailActivity
) : SongListAdapter.OnItemActionListener {


    override fun onSetClick(bean: AudioListResponse.Data) {
        CategoryDetailActivity.showRingtoneDialog(activity, bean)
    }

    override fun onPlayClick(position: Int, bean: AudioListResponse.Data) {
        // Playback below does not wait for this storage check, since its granted callback is
        // empty.
        ensureStorage(activity, onPermissionGranted = LoadDataCoroutineEmptyAction)

        // Tapping the playing row pauses it. Any other tap plays that row and flags only items
        // sharing its id.
        if (CategoryDetailActivity.isPlayingStatic(activity) && CategoryDetailActivity.getPlayingIndex(activity) == position) {
            CategoryDetailActivity.pausePlaybackStatic(activity)
            CategoryDetailActivity.getVideos(activity).forEach {
                it.playing = false
            }
            CategoryDetailActivity.getVideoAdapter(activity)?.notifyDataSetChanged()
        } else {
            val list = CategoryDetailActivity.getVideos(activity)
            CategoryDetailActivity.playUrlStatic(activity, audioUrl = list[position].audiourl)
            CategoryDetailActivity.getVideos(activity).forEach {
                it.playing = (it.id == list[position].id)
            }
            CategoryDetailActivity.getVideoAdapter(activity)?.notifyDataSetChanged()

        }
        CategoryDetailActivity.updatePlayingPosition(activity, position)
    }
}
