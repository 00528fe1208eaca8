package com.jj.callshow.happyheart.ringsearch

import android.content.Intent
import android.widget.ImageView
import com.jj.callshow.happyheart.R
import com.telderix.ui.base.BaseFragment
import com.evnelia.app.ringsearch.model.RingListResponse
import app.clicks.ViewClickBinder
import common.permission.util.checkStoragePermission
import common.net.api.ApiBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

class RingSelectFragment : BaseFragment() {
    inner class SubIdClickHandler : (String) -> Unit {
        override fun invoke(subId: String) {
            onItemClick(subId)
        }

        fun onItemClick(subId: String) {
            // Runs on the main dispatcher so the view lookups and click binding below happen on
            // the main thread. It is not the fragment's own scope, so only fetchJob can cancel it.
            fetchJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val params = HashMap<String, Any>().apply {
                        put("a", subId)
                        // A null recommendRings throws here and ends up in handleError, like a
                        // failed request.
                        put("id", recommendRings!!)
                        put("px", player)
                        put("ps", 3)
                        // A fresh token on every call: a random UUID without its four hyphens, 32
                        // hex characters.
                        put("tc", UUID.randomUUID().toString().replace("-", ""))
                    }

                    val response = ApiBuilder(4).build().fetchRingtones(params)

                    if (response.data == null) return@launch
                    ringItems = response.data as MutableList<RingListResponse.Data>
                    // The three cards index ringItems 0 to 2, so any other count leaves them
                    // unbound rather than failing.
                    if (ringItems.size != 3) return@launch

                    setupPlayButtons()

                    //关于铃声管理卡片处理
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_tj_1),object :
                        ViewClickBinder.ClickListener {
                        override fun onClick() {
                            switchToMode(0)
                        }
                    })
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_set_1),PlayFirstItem(this@SubIdClickHandler))
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_tj_2),SwitchToModeOne(this@SubIdClickHandler))
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_set_2),object :ViewClickBinder.ClickListener{
                        override fun onClick() {
                            openRingDialog(ringItems[1])
                        }
                    })
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_tj_3),SwitchToModeTwo(this@SubIdClickHandler))
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_set_3),PlayThirdItem(this@SubIdClickHandler))
                } catch (e: Exception) {
                    // Also reached if the view is gone when requireView runs.
                    handleError(e)
                }
            }

            // Starts at once, without waiting for fetchJob.
            loadJob = CoroutineScope(Dispatchers.Main).launch {
                //铃声歌单
                PlaylistLoader(this@SubIdClickHandler, subId)

            }
        }
    }


    inner class PermissionClickListener : ViewClickBinder.ClickListener {
        override fun onClick() {
            requireActivity().checkStoragePermission {
                startActivity(Intent(requireContext(), CategoryDetailActivity::class.java).apply {
                    putExtra("subid", subId)
                    putExtra("name", "最新铃声")
                })
            }
        }
    }
}
