/*
 * Handles set and play taps from the song list adapter on the fragment's hot list. Play taps
 * either pause or start playback, and they reset the playing flags across the hot, recommend and
 * new lists.
 */
package com.telderix.app.ringsearch

import com.telderix.ring.feature.model.AudioListResponse
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.SongListAdapter
import com.jj.callshow.happyheart.ringsearch.RingSelectFragment

class SearchItemListener(val fragment: RingSelectFragment) : SongListAdapter.OnItemActionListener {
    
    override fun onSetClick(bean: AudioListResponse.Data) {
        fragment.openRingDialog(bean)
    }
    
    // Tapping the item that is already active stops it; otherwise it starts playing and the other lists are reset.
    override fun onPlayClick(position: Int, bean: AudioListResponse.Data) {
        // For example, with hot item 2 playing, tapping item 2 pauses it, while tapping item 3
        // starts item 3 instead.
        if (fragment.isPlaying2() && fragment.selectedHot == position) {
            fragment.pausePlayback()
            for (it in fragment.hotRings) {
                it.playing = false
            }
            fragment.hotRingAdapter?.notifyDataSetChanged()
        } else {
            // The hot list becomes the playback source, and position must be a valid index into
            // hotRings.
            fragment.playSource = 1
            fragment.prepareAudio(fragment.hotRings[position].audiourl)
            for (it in fragment.hotRings) {
                // Items are matched by id, so every hot item that shares the tapped item's id is
                // flagged as playing.
                it.playing = it.id == fragment.hotRings[position].id
            }
            fragment.hotRingAdapter?.notifyDataSetChanged()
            for (it in fragment.recommendRings) {
                it.playing = false
            }
            fragment.loadRecommendImages()
            for (it in fragment.newRings) {
                it.playing = false
            }
            fragment.newRingAdapter?.notifyDataSetChanged()
        }
        // This is set in both branches, so the next tap is compared against this position.
        fragment.selectedHot = position
    }
}
