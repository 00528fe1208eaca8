package com.jj.callshow.happyheart.ringsearch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RingSearchSubmitHandler(private val fragment: RingSelectFragment) : (String) -> Unit {
    override fun invoke(query: String) {
        // An earlier request still under way is cancelled, so its late answer cannot replace the newer tags.
        fragment.hotWordsRequest?.cancel()
        // Runs on Main because the loader touches views, and the job is kept in hotWordsRequest.
        fragment.hotWordsRequest = CoroutineScope(Dispatchers.Main).launch {
            RingSearchLoader(fragment, query).load()
        }
    }
}
