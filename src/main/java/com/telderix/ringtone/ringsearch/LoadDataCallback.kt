package com.telderix.ringtone.ringsearch

import com.jj.callshow.happyheart.ringsearch.RingSelectFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadDataCallback(val fragment: RingSelectFragment) : (String) -> Unit {
    override fun invoke(keyword: String) {
        loadData(keyword)
    }

    private fun loadData(keyword: String) {
        // Each call launches a new coroutine on the main dispatcher, so fragment UI calls stay on
        // the main thread; bannerRequest keeps its Job.
        fragment.bannerRequest = (CoroutineScope(Dispatchers.Main).launch {
            LoadDataCoroutine(fragment, keyword).execute()
        })
    }
}
