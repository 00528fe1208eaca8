package com.telderix.app.ringsearch

import com.telderix.app.ringsearch.bean.AudioListResponse
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.SongAdapter

class SearchItemListener(val fetch: SearchFetchCoroutine) : SongAdapter.OnItemActionListener {
    
    override fun onSetClick(bean: AudioListResponse.Data) {
        RingtoneFragment.setRingtone(fetch.owner.owner, bean)
    }
    
    // Tapping the item that is already active stops it; otherwise it starts playing and the other lists are reset.
    override fun onPlayClick(position: Int, bean: AudioListResponse.Data) {
        if (RingtoneFragment.isSelecting(fetch.owner.owner) && RingtoneFragment.currentPosition(fetch.owner.owner) == position) {
            RingtoneFragment.stopPlayback(fetch.owner.owner)
            for (it in RingtoneFragment.songList(fetch.owner.owner)) {
                it.playing = false
            }
            RingtoneFragment.songAdapter(fetch.owner.owner)?.notifyDataSetChanged()
        } else {
            RingtoneFragment.setPlayState(fetch.owner.owner, 1)
            // position indexes songList directly; an out-of-range position throws here.
            RingtoneFragment.playUrl(fetch.owner.owner, RingtoneFragment.songList(fetch.owner.owner)[position].audiourl)
            for (it in RingtoneFragment.songList(fetch.owner.owner)) {
                // Matches by id rather than index, so every entry sharing that id is flagged as
                // playing.
                it.playing = it.id == RingtoneFragment.songList(fetch.owner.owner)[position].id
            }
            RingtoneFragment.songAdapter(fetch.owner.owner)?.notifyDataSetChanged()
            // Clearing search and hot flags keeps only the song list showing a playing item.
            for (it in RingtoneFragment.searchList(fetch.owner.owner)) {
                it.playing = false
            }
            RingtoneFragment.stopPlayer(fetch.owner.owner)
            for (it in RingtoneFragment.hotList(fetch.owner.owner)) {
                it.playing = false
            }
            RingtoneFragment.hotAdapter(fetch.owner.owner)?.notifyDataSetChanged()
        }
        // Runs after either branch, so a stopped item still stays recorded as current.
        RingtoneFragment.updateCurrent(fetch.owner.owner, position)
    }
}
