/*
 * Runs a ringtone browsing screen that switches between a main ring panel (yc1), a search-results
 * panel (yc2 with refreshLayout2), a third panel (yc3) and a no-network panel, depending on
 * connectivity and the current tabType. One MediaPlayer, created in initView, previews rings from
 * three lists: new, hot and the three recommend cards. playSource and the matching selected index
 * record which list owns the current preview, so onCompletion clears the right isPlaying flag.
 * Each network load first asks getAccountInfroCallshow for a string, then runs a request in a
 * main-dispatcher coroutine that fills the adapters or the cards. Setting a ring goes dialog,
 * download, write-settings permission, RingtoneSetter, success dialog, and each step reads the
 * ring stored in currentRing.
 */
package com.jj.callshow.happyheart.ringsearch

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jj.callshow.happyheart.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.telderix.ui.base.BaseFragment
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.SongAdapter
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.SongListAdapter
import com.sylalin.ytlglrz.rvedxfvqok.wallpaper.StringDeleteAdapter
import com.telderix.ring.feature.model.AudioListResponse
import com.telderix.ring.feature.model.CategoryColumnList
import com.umeng.analytics.MobclickAgent
import app.widget.common.CallShowDialog
import app.download.CallShowMediaUtils
import app.download.DownloadListener
import app.download.DownloadTask
import app.permission.checkPermission
import app.permission.loadNative
import app.permission.getAccountInfroCallshow
import app.permission.click
import lib.image.core.ImageLoader
import app.ringtone.HistoryStore
import app.ringtone.RingtoneDialog
import lib.effect.core.shape.RoundCornerTransform
import app.media.common.RingtoneSetter
import app.clicks.KvStore
import common.utils.core.LogUtils
import app.clicks.common.NetworkUtils
import app.clicks.StatusBarHelper
import app.clicks.common.ThreadUtils
import app.clicks.ViewClickBinder
import kotlinx.coroutines.Job
import ui.core.core.setIconResource
import com.telderix.app.ringsearch.*
import com.telderix.ringtone.ringsearch.*
import app.network.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import java.io.IOException
import java.util.Collections
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException

/**
 * The fragment is the player's completion listener because prepareAudio registers it, so the end
 * of every preview comes back through onCompletion.
 */
class RingSelectFragment : BaseFragment(), MediaPlayer.OnCompletionListener {
    override fun getLayoutId(): Int = 2131427520

    override fun initData() {
        // Loading starts from the ring page, which checks connectivity and then requests the ring
        // list and the banner together.
        showRingPage()
    }

    /**
     * Maps a view id to its view and is created on first lookup. clearViewCache empties it after
     * the view is destroyed, so a later lookup reads the new hierarchy and not stale views.
     */
    private var viewCache5: HashMap<Int, View?>? = null

    /**
     * Looks in the cache first and searches the root view only on a miss. Before the view exists,
     * or after getView() turns null, it returns null without caching anything.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache5 == null) {
            viewCache5 = HashMap()
        }
        var view = viewCache5!![id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            // A null result is stored too, but the null check above treats it as a miss, so a
            // missing id is searched again on each call.
            viewCache5!![id] = view
        }
        return view
    }

    /**
     * Clears the isPlaying flag of the selected entry in the list named by playSource (0 new, 1
     * hot, 2 recommend) and redraws that list. It relies on the index for that source having been
     * set by the matching play call. onHiddenChanged and onPause also call it directly after
     * pausing, so the play icons reset even though the track did not end.
     */
    override fun onCompletion(player: MediaPlayer?) {
        when (playSource) {
            0 -> {
                newRings[selectedNew].isPlaying = false
                newRingAdapter?.notifyDataSetChanged()
            }
            1 -> {
                hotRings[selectedHot].isPlaying = false
                hotRingAdapter?.notifyDataSetChanged()
            }
            2 -> {
                recommendRings[selectedRecommend].isPlaying = false
                // The recommend cards have no adapter, so their play icons are redrawn by
                // reloading the three cards.
                loadRecommendImages()
            }
        }
    }

    override fun onDestroyView() {
        // Only a playing player is paused and dropped. A player that is idle or still preparing
        // keeps its reference.
        if (isPlaying2()) {
            pausePlayback()
            player = null
        }
        bannerRunnable?.let { handler.removeCallbacks(it) }
        // Removing the banner runnable and every other pending message stops the auto-scroll from
        // reaching views that are being destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        // The cache is cleared after super.onDestroyView(), so no lookup made during teardown can
        // refill it with the old views.
        clearViewCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (isPlaying2()) {
                pausePlayback()
                // Passing through onCompletion resets the flag of the list that owned the preview,
                // so its icon no longer shows playing.
                onCompletion(player)
            }
            // Leaving the screen always returns it to the main panel and clears the search field.
            showMainPage()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isPlaying2()) {
            pausePlayback()
            onCompletion(player)
        }
    }

    override fun onResume() {
        super.onResume()
        // initView sets this flag to true, so the native view loads into fl_n_a only on the first
        // resume after each view creation. Later resumes find it false and skip the load.
        if (KvStore.getBoolean("isFirst2")) {
            KvStore.put("isFirst2", false)
            requireActivity().loadNative(findViewCached(R.id.fl_n_a)!! as FrameLayout)
        }
    }

    /**
     * The ring picked in openRingDialog. The download, ringtone setting and success-dialog steps
     * all read its url, title and singer.
     */
    private var currentRing: AudioListResponse.Data? = null
    /**
     * The only player for all three lists. prepareAudio resets it before each new source.
     */
    private var player: MediaPlayer? = null
    var cols: List<CategoryColumnList.Data.Col>? = null
    /**
     * Page index of the main list: refresh sets it to 0 and load-more adds 1. loadRingList uses 0
     * to choose finishRefresh over finishLoadMore.
     */
    var page = 0
    /**
     * True from prepareAsync until the prepared listener runs. While it is true, pausePlayback
     * does nothing.
     */
    private var loading = false
    var hotCategoryId: String? = null
    /**
     * Job of the running search, kept so onSearch can cancel it before starting another.
     */
    private var searchRequest: Job? = null
    var douyinHotCategoryId: String? = null
    var bannerRequest: Job? = null
    var categoryId: String? = null
    var hotWordsRequest: Job? = null
    var historyStore: HistoryStore? = null
    /**
     * Page index of search results, with 0 meaning a fresh search. It resets to 0 on search
     * refresh and whenever the search field becomes empty.
     */
    private var searchPage = 0
    var netPopularCategoryId: String? = null
    /**
     * Job of the playlist load started by SubIdClickHandler.
     */
    private var categoryRequest: Job? = null
    /**
     * Job of the recommend-card request started by SubIdClickHandler.
     */
    private var recommendRequest: Job? = null
    /**
     * Which list owns the current preview: 0 new, 1 hot, 2 recommend. It stays at its last value
     * after playback stops.
     */
    var playSource = 0
    /**
     * One of "ring", "search", "flow", "history" or "editText" in the shown code. The try-again
     * button reloads the search page for the last four and the ring page for "ring".
     */
    var tabType = "ring"
    /**
     * The search word sent as "w". It is set from the trimmed field text or a history entry, and
     * reset to an empty string when the field empties.
     */
    var keyword: String? = null
    var searchHistoryAdapter: StringDeleteAdapter? = null

    /**
     * Banner adapter that acts as an endless loop. It reports Int.MAX_VALUE pages and maps each
     * position onto cols by remainder, so with 4 columns position 9 shows column 1.
     */
    inner class Myadapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page object is its ImageView, so the pager matches a view only to itself.
            return view == obj
        }

        override fun getCount(): Int {
            return Int.MAX_VALUE
        }

        /**
         * Builds a fresh ImageView for every position. The view is added to the container only
         * when cols is set and that column has a non-empty image url.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(requireActivity())
            if (cols != null) {
                val list = cols!!
                // The modulo keeps the index within cols whatever position the pager asks for.
                val imageUrl = list[position % cols!!.size].simg
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Image is loaded with the round-corner transform at argument 12 and stretched
                    // to fill the page.
                    val request = ImageLoader.get().load(imageUrl)
                    request.transform(RoundCornerTransform(12))
                    request.into(imageView)
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    container.addView(imageView)
                }
            }
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the view that instantiateItem returned, which is the object the pager passes
            // back here.
            container.removeView(obj as View)
        }
    }

    /**
     * Items behind newRingAdapter. The play methods change isPlaying in place and then notify the
     * adapter.
     */
    var newRings: MutableList<AudioListResponse.Data> = ArrayList()
    /**
     * Items behind hotRingAdapter. Search results replace this list on page 0 and are appended to
     * it on later pages.
     */
    var hotRings: MutableList<AudioListResponse.Data> = ArrayList()
    /**
     * The three recommend-card items. SubIdClickHandler assigns only answers of exactly three, and
     * loadRecommendImages reads indexes 0 to 2.
     */
    var recommendRings: List<AudioListResponse.Data> = ArrayList()
    var newRingAdapter: SongAdapter? = null
    var hotRingAdapter: SongListAdapter? = null
    /**
     * Request code of the write-settings screen, matched in onActivityResult.
     */
    private val requestCodeWrite = 10000

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * fragment. It runs the banner auto-scroll.
     */
    private val handler = Handler()
    /**
     * The current banner step. It is kept so the step can repost itself and onDestroyView can
     * remove it.
     */
    private var bannerRunnable: Runnable? = null
    /**
     * Runs once prepareAsync finishes: it clears loading and only then starts playback.
     */
    private val preparedListener = MediaPlayer.OnPreparedListener {
        loading = false
        player?.start()
    }

    /**
     * Index of the previewed item in each list, -1 until that list's first play. onCompletion uses
     * it to find the flag to clear.
     */
    var selectedHot = -1
    private var selectedRecommend = -1
    var selectedNew = -1

    /**
     * Toggles a recommend card. Tapping the card that is already playing pauses it and clears
     * every card flag. Any other tap starts that card, marks only the item with its id, and clears
     * the new and hot lists so just one list shows playing. Example: card 1 plays and card 2 is
     * tapped, so card 2 is prepared and card 1's icon goes back to idle.
     */
    fun playRecommendRing(position: Int) {
        // The permission check runs with an empty callback, so the preview goes on whatever the
        // result is.
        checkPermission(requireActivity()) {}
        if (isPlaying2() && selectedRecommend == position) {
            pausePlayback()
            for (ringListData in recommendRings) {
                ringListData.isPlaying = false
            }
            loadRecommendImages()
        } else {
            // Set before prepareAudio so the completion of this preview resets the recommend
            // cards.
            playSource = 2
            prepareAudio(recommendRings[position].audiourl)
            for (ringListData in recommendRings) {
                ringListData.isPlaying = ringListData.id == recommendRings[position].id
            }
            loadRecommendImages()
            for (ringListData in hotRings) {
                ringListData.isPlaying = false
            }
            hotRingAdapter?.notifyDataSetChanged()
            for (ringListData in newRings) {
                ringListData.isPlaying = false
            }
            newRingAdapter?.notifyDataSetChanged()
        }
        // Recorded on both branches, so a second tap on the same card is seen as a pause.
        selectedRecommend = position
    }

    /**
     * Plays a url on the shared player. reset() returns the player to idle so a new source can be
     * set even mid-playback. Playback starts later, from preparedListener, when asynchronous
     * preparation ends. Only IOException is caught here, and other exceptions from the player
     * calls propagate to the caller.
     */
    fun prepareAudio(url: String?) {
        try {
            player?.reset()
            player?.setDataSource(url)
            player?.prepareAsync()
            // loading is set only after prepareAsync returns, so isPreparing is true for the whole
            // wait.
            loading = true
            player?.setOnPreparedListener(preparedListener)
            player?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * False when there is no player, so callers need no null check of their own.
     */
    fun isPlaying2(): Boolean {
        val current = player
        return current != null && current.isPlaying
    }

    private fun isPreparing(): Boolean {
        return player != null && loading
    }

    fun pausePlayback() {
        // During preparation the call returns without effect, and the prepared listener still
        // starts playback when preparation ends.
        if (isPreparing()) return
        if (!isPlaying2()) return
        player?.pause()
    }

    /**
     * Redraws the three recommend cards from recommendRings[0..2]: each card gets its image
     * through the round-corner transform and one of two icon resources chosen by isPlaying. It
     * needs at least three items, which SubIdClickHandler guarantees before the first call.
     */
    fun loadRecommendImages() {
        val request1 = ImageLoader.get().load(recommendRings[0].imgurl)
        request1.transform(RoundCornerTransform(12))
        request1.into(findViewCached(R.id.iv_image_tj_1) as ImageView?)
        setIconResource(findViewCached(R.id.iv_play_tj_1)!! as ImageView, if (recommendRings[0].isPlaying) 2131492942 else 2131492943)
        val request2 = ImageLoader.get().load(recommendRings[1].imgurl)
        request2.transform(RoundCornerTransform(12))
        request2.into(findViewCached(R.id.iv_image_tj_2) as ImageView?)
        setIconResource(findViewCached(R.id.iv_play_tj_2)!! as ImageView, if (recommendRings[1].isPlaying) 2131492942 else 2131492943)
        val request3 = ImageLoader.get().load(recommendRings[2].imgurl)
        request3.transform(RoundCornerTransform(12))
        request3.into(findViewCached(R.id.iv_image_tj_3) as ImageView?)
        setIconResource(findViewCached(R.id.iv_play_tj_3)!! as ImageView, if (recommendRings[2].isPlaying) 2131492942 else 2131492943)
    }

    override fun initView() {
        // Arms the one-time native load that the next onResume performs.
        KvStore.put("isFirst2", true)
        // Pads both top bars by the status bar height so their content sits below it.
        StatusBarHelper.setStatusBarPadding(requireActivity(), findViewCached(R.id.rl_new_ring_top)!!)
        StatusBarHelper.setStatusBarPadding(requireActivity(), findViewCached(R.id.rl_ring)!!)
        // The player must exist before any preview; until it does, the safe calls in prepareAudio
        // and pausePlayback do nothing.
        player = MediaPlayer()
        (findViewCached(R.id.rcv_new_ring)!! as RecyclerView).layoutManager =
            GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
        // The new-ring and hot-ring lists each use a three-column vertical grid.
        newRingAdapter = SongAdapter()
        (findViewCached(R.id.rcv_new_ring)!! as RecyclerView).adapter = newRingAdapter
        (findViewCached(R.id.re_ring_sslb)!! as RecyclerView).layoutManager =
            GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
        hotRingAdapter = SongListAdapter()
        (findViewCached(R.id.re_ring_sslb)!! as RecyclerView).adapter = hotRingAdapter
        // Every button here goes through the debounced binder. Most hand the click to a helper
        // listener class that receives this fragment.
        ViewClickBinder.bindDebouncedClick(findViewCached(R.id.ll_ring_new)!! as LinearLayout, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                LatestClickListener(this@RingSelectFragment).onClick()
            }
        })
        ViewClickBinder.bindDebouncedClick(findViewCached(R.id.tv_new_song)!! as TextView, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                PermissionClickListener().onClick()
            }
        })
        ViewClickBinder.bindDebouncedClick(findViewCached(R.id.ll_ring_hot)!! as LinearLayout, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                HotClickListener(this@RingSelectFragment).onClick()
            }
        })
        ViewClickBinder.bindDebouncedClick(findViewCached(R.id.tv_recommend_song)!! as TextView, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                RecommendClickListener(this@RingSelectFragment).onClick()
            }
        })
        ViewClickBinder.bindDebouncedClick(findViewCached(R.id.ll_ring_dy)!! as LinearLayout, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                DouyinHotClickListener(this@RingSelectFragment).onClick()
            }
        })
        ViewClickBinder.bindDebouncedClick(findViewCached(R.id.ll_ring_lx)!! as LinearLayout, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                NetPopularClickListener(this@RingSelectFragment).onClick()
            }
        })
        ViewClickBinder.bindDebouncedClick(findViewCached(R.id.ll_ring_more)!! as LinearLayout, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                CategoryClickListener(this@RingSelectFragment).onClick()
            }
        })
        ViewClickBinder.bindDebouncedClick(findViewCached(R.id.tv_try_again)!! as TextView, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                // Retry goes back to the page the user was on, with showToast true so a
                // still-offline device gets a toast.
                when (tabType) {
                    "search", "flow", "history", "editText" -> showSearchPage(true)
                    "ring" -> showRingPage(true)
                }
            }
        })
        (findViewCached(R.id.yc1) as SmartRefreshLayout?)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Main list paging: load-more asks for the next page of the same source.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                checkPermission(requireActivity()) {}
                page += 1
                tabType = "ring"
                loadRingList()
            }

            // Refresh restarts from page 0 and pauses any running preview before reloading.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                checkPermission(requireActivity()) {}
                page = 0
                tabType = "ring"
                if (isPlaying2()) {
                    pausePlayback()
                }
                loadRingList()
            }
        })
        (findViewCached(R.id.refreshLayout2) as SmartRefreshLayout?)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Search paging calls showSearchPage, which checks connectivity again before loading.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                checkPermission(requireActivity()) {}
                searchPage += 1
                tabType = "search"
                showSearchPage()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                checkPermission(requireActivity()) {}
                searchPage = 0
                tabType = "search"
                if (isPlaying2()) {
                    pausePlayback()
                }
                showSearchPage()
            }
        })
        ViewClickBinder.bindDebouncedClick(findViewCached(R.id.rr_ring)!! as TextView, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                NativeAdClickListener(this@RingSelectFragment).onClick()
            }
        })
        ViewClickBinder.bindDebouncedClick(findViewCached(R.id.tv_cancel)!! as TextView, object : ViewClickBinder.ClickListener {
            override fun onClick() {
                // Sends analytics event "qx", then returns to the main panel.
                MobclickAgent.onEvent(requireActivity(), "qx")
                tabType = "ring"
                showMainPage()
            }
        })
        historyStore = HistoryStore()
        searchHistoryAdapter = StringDeleteAdapter()
        // Deleting a history entry shows the list again newest first. The history block is visible
        // only while entries remain.
        searchHistoryAdapter?.setOnDeleteListener(object : StringDeleteAdapter.OnDeleteListener {
            override fun onDelete(name: String) {
                // remove returns the remaining entries in stored order, and reversing them puts
                // the newest on top.
                val names = historyStore!!.remove(name)
                names.reverse()
                if (names.size <= 0) {
                    findViewCached(R.id.ll_no_search_history)!!.visibility = View.GONE
                } else {
                    findViewCached(R.id.ll_no_search_history)!!.visibility = View.VISIBLE
                    searchHistoryAdapter?.setNewData(names as MutableList<String>)
                    searchHistoryAdapter?.notifyDataSetChanged()
                }
            }
        })
        // Any exception while building the history list is swallowed, and the screen continues
        // without it.
        try {
            (findViewCached(R.id.re_ring_ssls)!! as RecyclerView).layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            val names = historyStore!!.load()
            // History is stored oldest first and shown reversed, so the latest keyword is at the
            // top.
            names.reverse()
            if (names.size <= 0) {
                findViewCached(R.id.ll_no_search_history)!!.visibility = View.GONE
            } else {
                findViewCached(R.id.ll_no_search_history)!!.visibility = View.VISIBLE
            }
            (findViewCached(R.id.re_ring_ssls)!! as RecyclerView).adapter = searchHistoryAdapter
            searchHistoryAdapter?.setNewData(names as MutableList<String>)
            // Tapping a history row searches for that keyword.
            searchHistoryAdapter?.setOnItemClickListener(OnItemClickListener { _, _, position ->
                val history = historyStore!!.load()
                // The stored list is reversed again so the tap position maps to the displayed
                // order. Example: stored [a, b, c] shows as [c, b, a], so position 0 is c.
                Collections.reverse(history)
                val searchText = history[position]
                applySearchKeyword(searchText.toString())
            })
        } catch (e: Exception) {
        }
        (findViewCached(R.id.ll_ring_qkls) as LinearLayout).click {
            // After clear, the load result decides visibility, and an empty result hides the
            // history block.
            historyStore!!.clear()
            val names = historyStore!!.load()
            if (names.size <= 0) {
                findViewCached(R.id.ll_no_search_history)!!.visibility = View.GONE
            } else {
                findViewCached(R.id.ll_no_search_history)!!.visibility = View.VISIBLE
                searchHistoryAdapter?.setNewData(names as MutableList<String>)
                searchHistoryAdapter?.notifyDataSetChanged()
            }
        }

        (findViewCached(R.id.ring_r) as EditText?)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Once the field is empty, paging and keyword are reset so the next search starts
            // fresh at page 0.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if ((findViewCached(R.id.ring_r)!! as EditText).text.isEmpty()) {
                    searchPage = 0
                    keyword = ""
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        (findViewCached(R.id.ring_r) as EditText).setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search key works only with a non-empty field. Otherwise a toast appears and
                // false is returned, so the event goes on to the default handling.
                if ((findViewCached(R.id.ring_r)!! as EditText).text.isNotEmpty()) {
                    hideKeyboard()
                    // The keyword is trimmed, so whitespace-only input makes an empty keyword. It
                    // then skips the search but still consumes the event.
                    keyword = (findViewCached(R.id.ring_r)!! as EditText).text.toString().trim()
                    (findViewCached(R.id.ring_r) as EditText).setSelection((findViewCached(R.id.ring_r)!! as EditText).text.length)
                    if (!TextUtils.isEmpty(keyword)) {
                        // The keyword is stored before the search runs, and the history list is
                        // rebuilt newest first.
                        historyStore!!.add(keyword!!)
                        val names = historyStore!!.load()
                        if (names.size <= 0) {
                            findViewCached(R.id.ll_no_search_history)!!.visibility = View.GONE
                        } else {
                            findViewCached(R.id.ll_no_search_history)!!.visibility = View.VISIBLE
                            names.reverse()
                            searchHistoryAdapter?.setNewData(names as MutableList<String>)
                            searchHistoryAdapter?.notifyDataSetChanged()
                            (findViewCached(R.id.re_ring_ssls)!! as RecyclerView).adapter = searchHistoryAdapter
                        }
                        // Marks the search as started from the edit box, so try-again reopens
                        // search results.
                        tabType = "editText"
                        if (isPlaying2()) {
                            pausePlayback()
                        }
                        showSearchPage()
                    }
                    return@OnEditorActionListener true
                }
                Toast.makeText(requireContext(), "搜索内容不能为空！", Toast.LENGTH_SHORT).show()
            }
            false
        })
    }

    /**
     * Runs a search for a history entry: fills the field, stores the keyword again, rebuilds the
     * history newest first, pauses any preview and opens search results.
     */
    private fun applySearchKeyword(str: String) {
        (findViewCached(R.id.ring_r)!! as EditText).setText(Editable.Factory.getInstance().newEditable(str))
        keyword = str
        historyStore!!.add(str)
        val names = historyStore!!.load()
        Collections.reverse(names)
        searchHistoryAdapter?.setNewData(names as MutableList<String>)
        searchHistoryAdapter?.notifyDataSetChanged()
        // "history" makes try-again reload the search page.
        tabType = "history"
        if (isPlaying2()) {
            pausePlayback()
        }
        showSearchPage()
    }

    fun hideKeyboard() {
        // Takes the window token from the decor view, so the keyboard hides whichever view holds
        // focus.
        val view: View = requireActivity().window.peekDecorView()
        val inputmanger = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Puts a fresh endless adapter on the pager at item 0, then advances one page every 3000 ms.
     */
    fun setupBanner() {
        (findViewCached(R.id.vpager)!! as ViewPager).adapter = Myadapter()
        (findViewCached(R.id.vpager)!! as ViewPager).currentItem = 0
        val runnable = Runnable {
            (findViewCached(R.id.vpager)!! as ViewPager).currentItem = (findViewCached(R.id.vpager)!! as ViewPager).currentItem + 1
            // The step reposts through the bannerRunnable field, so the loop stops once that field
            // holds nothing or onDestroyView removes the callbacks.
            val next = bannerRunnable
            if (next != null) {
                handler.postDelayed(next, 3000L)
            }
        }
        bannerRunnable = runnable
        // The first advance comes 3000 ms after setup.
        handler.postDelayed(runnable, 3000L)
    }

    fun openRingDialog(data: AudioListResponse.Data) {
        // Stored first, because the dialog's RequestCallback and every later step of setting the
        // ring read currentRing.
        currentRing = data
        val dialog = RingtoneDialog(requireActivity(), data)
        dialog.setListener(RequestCallback(this, data))
        dialog.show()
    }

    private fun requestWriteSettings() {
        // From API 23, writing system settings needs the user's grant, which is checked each time.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(requireActivity())) {
                onWritePermissionGranted()
            } else {
                val intent = Intent("android.settings.action.MANAGE_WRITE_SETTINGS")
                intent.data = Uri.parse("package:" + requireActivity().packageName)
                // The grant is given on the system screen for this package, and the result comes
                // back in onActivityResult under requestCodeWrite.
                startActivityForResult(intent, requestCodeWrite)
            }
        }
    }

    private fun onWritePermissionGranted() {
        // Passes the url, title and singer of currentRing, each null when no ring was picked. Only
        // success shows the confirmation dialog.
        RingtoneSetter.setRingtone(
            requireActivity(),
            currentRing?.audiourl,
            currentRing?.title,
            currentRing?.singer,
            object : RingtoneSetter.Callback {
                override fun onSuccess() {
                    showSetSuccessDialog()
                }
            })
    }

    private fun showWriteSettingsTip() {
        // Dialog in mode 1, shown when write access is still refused; its confirm does nothing.
        val dialog = CallShowDialog(requireActivity(), 1)
        dialog.setListener(object : CallShowDialog.CallShowListener {
            override fun onConfirm() {
            }
        })
        dialog.show()
    }

    private fun showSetSuccessDialog() {
        val dialog = CallShowDialog(requireActivity())
        dialog.setListener(object : CallShowDialog.CallShowListener {
            override fun onConfirm() {
                // Confirming saves the local path of the ring under "CallShowRing".
                KvStore.put("CallShowRing", CallShowMediaUtils.getRingPath(currentRing?.audiourl))
            }
        })
        dialog.show()
    }

    /**
     * Fetches the audio of currentRing and shows an overlay with a percentage while it downloads.
     * Callbacks may arrive off the main thread, so each view change is posted to main. Completing,
     * or finding the file already there, leads on to the write-settings step.
     */
    fun downloadRing() {
        CallShowMediaUtils.fetchRing(currentRing?.audiourl, object : DownloadListener {
            override fun onStart(task: DownloadTask?) {
                LogUtils.d("download onStart")
                ThreadUtils.runOnMain { findViewCached(R.id.ll_download)!!.visibility = View.VISIBLE }
            }

            override fun onAlreadyDownload() {
                LogUtils.d("download onAlreadyDownload")
                // An existing file skips the overlay and goes straight to the permission and set
                // step.
                onDownloadDone()
            }

            override fun onDownloading(task: DownloadTask?) {
                LogUtils.d("download onDownloading")
                // The percent value is cut to an integer, so 42.7 shows as "42%".
                ThreadUtils.runOnMain { (findViewCached(R.id.tv_load_percent)!! as TextView).text = "${task?.percent?.toInt()}%" }
            }

            override fun onPause(task: DownloadTask?) {
                LogUtils.d("download onPause")
                ThreadUtils.runOnMain { findViewCached(R.id.ll_download)!!.visibility = View.GONE }
            }

            override fun onCompleted(task: DownloadTask?) {
                LogUtils.d("download onCompleted")
                ThreadUtils.runOnMain {
                    // The overlay is hidden before the permission step begins.
                    findViewCached(R.id.ll_download)!!.visibility = View.GONE
                    onDownloadDone()
                }
            }

            override fun onCancel(task: DownloadTask?) {
                LogUtils.d("download onCancel")
                ThreadUtils.runOnMain { findViewCached(R.id.ll_download)!!.visibility = View.GONE }
            }

            override fun onError(task: DownloadTask?, status: Int) {
                LogUtils.d("download onError")
                ThreadUtils.runOnMain {
                    // A toast appears only when the device is offline, and the overlay is hidden
                    // in every error case.
                    if (!NetworkUtils.isConnected()) {
                        Toast.makeText(requireContext(), "网络连接异常！", Toast.LENGTH_LONG).show()
                    }
                    findViewCached(R.id.ll_download)!!.visibility = View.GONE
                }
            }

            override fun onPrepare(task: DownloadTask?) {
                LogUtils.d("download onPrepare")
            }
        })
    }

    /**
     * The step after any finished download: check write access, then set the ring.
     */
    private fun onDownloadDone() {
        requestWriteSettings()
    }

    private fun showMainPage() {
        // Online shows only yc1, and offline shows only the no-network panel. The search panels
        // are hidden either way.
        if (NetworkUtils.isConnected()) {
            findViewCached(R.id.yc1)!!.visibility = View.VISIBLE
            findViewCached(R.id.yc2)!!.visibility = View.GONE
            findViewCached(R.id.yc3)!!.visibility = View.GONE
            findViewCached(R.id.refreshLayout2)?.visibility = View.GONE
            findViewCached(R.id.ll_no_network)!!.visibility = View.GONE
        } else {
            findViewCached(R.id.yc1)!!.visibility = View.GONE
            findViewCached(R.id.yc2)!!.visibility = View.GONE
            findViewCached(R.id.yc3)!!.visibility = View.GONE
            findViewCached(R.id.refreshLayout2)?.visibility = View.GONE
            findViewCached(R.id.ll_no_network)!!.visibility = View.VISIBLE
        }
        (findViewCached(R.id.ring_r) as EditText).setText("")
        // Clearing the field above also fires the text watcher, which resets searchPage and
        // keyword.
        hideKeyboard()
        // Only a preview from the hot list is stopped here, and its flags are cleared.
        if (playSource == 1 && isPlaying2()) {
            pausePlayback()
            for (ringListData in hotRings) {
                ringListData.isPlaying = false
            }
            hotRingAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Online shows the search panel with its list and hides the no-result label, then loads
     * results. Offline shows the no-network panel and, if showToast is true, a toast.
     */
    fun showSearchPage(showToast: Boolean? = false) {
        if (NetworkUtils.isConnected()) {
            findViewCached(R.id.yc1)!!.visibility = View.GONE
            findViewCached(R.id.yc2)!!.visibility = View.VISIBLE
            findViewCached(R.id.yc3)!!.visibility = View.GONE
            findViewCached(R.id.refreshLayout2)?.visibility = View.VISIBLE
            findViewCached(R.id.re_ring_sslb)!!.visibility = View.VISIBLE
            findViewCached(R.id.wss)!!.visibility = View.GONE
            findViewCached(R.id.ll_no_network)!!.visibility = View.GONE
            loadSearchResults()
        } else {
            findViewCached(R.id.yc1)!!.visibility = View.GONE
            findViewCached(R.id.yc2)!!.visibility = View.GONE
            findViewCached(R.id.yc3)!!.visibility = View.GONE
            findViewCached(R.id.refreshLayout2)?.visibility = View.GONE
            findViewCached(R.id.ll_no_network)!!.visibility = View.VISIBLE
            if (showToast!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Online shows the main panel and starts both the ring-list load and the banner load.
     */
    private fun showRingPage(showToast: Boolean? = false) {
        if (NetworkUtils.isConnected()) {
            findViewCached(R.id.yc1)!!.visibility = View.VISIBLE
            findViewCached(R.id.yc2)!!.visibility = View.GONE
            findViewCached(R.id.yc3)!!.visibility = View.GONE
            findViewCached(R.id.refreshLayout2)?.visibility = View.GONE
            findViewCached(R.id.ll_no_network)!!.visibility = View.GONE
            loadRingPage()
            loadBanner()
        } else {
            findViewCached(R.id.yc1)!!.visibility = View.GONE
            findViewCached(R.id.yc2)!!.visibility = View.GONE
            findViewCached(R.id.yc3)!!.visibility = View.GONE
            findViewCached(R.id.refreshLayout2)?.visibility = View.GONE
            findViewCached(R.id.ll_no_network)!!.visibility = View.VISIBLE
            if (showToast!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reloads the main list for paging. With no categoryId it reloads the whole ring page,
     * otherwise it loads that category.
     */
    fun loadRingList(showToast: Boolean? = false) {
        if (NetworkUtils.isConnected()) {
            findViewCached(R.id.yc1)!!.visibility = View.VISIBLE
            findViewCached(R.id.yc2)!!.visibility = View.GONE
            findViewCached(R.id.yc3)!!.visibility = View.GONE
            findViewCached(R.id.refreshLayout2)?.visibility = View.GONE
            findViewCached(R.id.ll_no_network)!!.visibility = View.GONE
            if (categoryId.isNullOrEmpty()) {
                showRingPage()
            } else {
                loadCategory()
            }
        } else {
            findViewCached(R.id.yc1)!!.visibility = View.GONE
            findViewCached(R.id.yc2)!!.visibility = View.GONE
            findViewCached(R.id.yc3)!!.visibility = View.GONE
            findViewCached(R.id.refreshLayout2)?.visibility = View.GONE
            findViewCached(R.id.ll_no_network)!!.visibility = View.VISIBLE
            // Offline ends whichever indicator started this call, refresh on page 0 and load-more
            // otherwise, so the spinner stops.
            if (page == 0) {
                (findViewCached(R.id.yc1) as SmartRefreshLayout?)?.finishRefresh()
            } else {
                (findViewCached(R.id.yc1) as SmartRefreshLayout?)?.finishLoadMore()
            }
            if (showToast!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun handleRequestError(e: Exception) {
        // Only a timeout or an SSL handshake failure switches to the no-network panel. Other
        // exceptions leave the panels as they are.
        if (e is TimeoutException || e is SSLHandshakeException) {
            findViewCached(R.id.yc1)!!.visibility = View.GONE
            findViewCached(R.id.yc2)!!.visibility = View.GONE
            findViewCached(R.id.yc3)!!.visibility = View.GONE
            findViewCached(R.id.refreshLayout2)?.visibility = View.GONE
            findViewCached(R.id.ll_no_network)!!.visibility = View.VISIBLE
        }
    }

    private fun loadSearchResults() {
        // The string supplied by getAccountInfroCallshow becomes the search's "a" parameter.
        getAccountInfroCallshow {
            onSearch(it)
        }
    }

    private fun loadCategory() {
        getAccountInfroCallshow {
            // The supplied string is handed to SubIdClickHandler as subId.
            SubIdClickHandler().invoke(it)
        }
    }

    private fun loadRingPage() {
        getAccountInfroCallshow {
            // The supplied string is handed to RingSearchSubmitHandler.
            RingSearchSubmitHandler(this).invoke(it)
        }
    }

    private fun loadBanner() {
        getAccountInfroCallshow {
            // The supplied string is handed to LoadDataCallback.
            LoadDataCallback(this).invoke(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeWrite) {
            // The permission is checked again on return, since the user may have left the screen
            // without granting it.
            if (Settings.System.canWrite(requireActivity())) {
                onWritePermissionGranted()
            } else {
                showWriteSettingsTip()
            }
        }
    }

    fun clearViewCache() {
        viewCache5?.clear()
    }

    fun onSearch(text: String) {
        // An earlier search still under way is cancelled, so its late answer cannot replace this one's.
        searchRequest?.cancel()
        // The job runs in a new CoroutineScope on the main dispatcher and is tied to nothing but
        // this field.
        searchRequest = CoroutineScope(Dispatchers.Main).launch { SearchFetchCoroutine(text).fetch() }
    }

    /**
     * Runs one search page: it sends the request, ends the right refresh indicator, then shows the
     * no-result label or fills the hot list. Page 0 replaces the list and later pages append to
     * it.
     */
    inner class SearchFetchCoroutine(private val text: String) {
        suspend fun fetch() {
            try {
                // The three-column vertical grid is set again on a fresh search only, so a further page
                // keeps the list's scroll position.
                if (searchPage == 0) {
                    requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager =
                        GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
                }
                // The request carries the supplied string, the keyword, the page index, a page
                // size of 20 and a tc token.
                val map = HashMap<String, Any>()
                map["a"] = text
                // A null keyword throws here. The catch below only ends the indicator, since
                // handleRequestError ignores that kind of exception.
                map["w"] = keyword!!
                // searchPage acts as the page index, and 0 means a fresh search.
                map["px"] = searchPage
                map["ps"] = 20
                // A UUID string has 36 characters with 4 hyphens, so the token sent is 32
                // characters long.
                map["tc"] = UUID.randomUUID().toString().replace("-", "")

                val service = ApiClient(4).createService()
                val response: AudioListResponse = service.search(map)

                // Page 0 is a fresh search, later pages are appended
                if (searchPage == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                }

                // The no-result label shows only when the first page returns no data.
                if (searchPage == 0 && response.data == null) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.wss).text = "未搜索到${keyword}铃声"
                } else {
                    // A page smaller than the page size of 20 ends paging. Example: 13 items
                    // disable load-more and 20 keep it on.
                    if (response.data!!.size < 20) {
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(
                            false
                        )
                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.setEnableLoadMore(
                            true
                        )
                    }
                    // The first page replaces the list held in hotRings, and later pages are
                    // appended to it.
                    if (searchPage == 0) {
                        hotRings = response.data
                        hotRingAdapter?.setNewData(hotRings)
                    } else {
                        hotRings.addAll(response.data)
                        hotRingAdapter?.notifyDataSetChanged()
                    }
                    // The item listener is attached again on every answer, so the adapter always
                    // reports to this fragment.
                    hotRingAdapter?.setOnItemActionListener(SearchItemListener(this@RingSelectFragment))
                }
            } catch (e: Exception) {
                // A failed request still ends whichever indicator was started, before the error is
                // classified.
                if (searchPage == 0) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
                }
                handleRequestError(e)
            }
        }

    }

    /**
     * Callback given to getAccountInfroCallshow. It receives the string and loads the recommend
     * cards and the playlist for it.
     */
    inner class SubIdClickHandler : (String) -> Unit {
        /**
         * Exposes the outer fragment to the helper listeners that receive this handler.
         */
        val fragment get() = this@RingSelectFragment
        override fun invoke(subId: String) {
            onItemClick(subId)
        }

        fun onItemClick(subId: String) {
            // Asks for three items of the hot category, at the main list's current page.
            recommendRequest = CoroutineScope(Dispatchers.Main).launch {
                try {
                    val params = HashMap<String, Any>().apply {
                        put("a", subId)
                        // A null hotCategoryId throws here and ends up in handleRequestError, like
                        // a failed request.
                        put("id", hotCategoryId!!)
                        put("px", page)
                        put("ps", 3)
                        put("tc", UUID.randomUUID().toString().replace("-", ""))
                    }

                    val response = ApiClient(4).createService().getAudioList(params)

                    // No data, or a count other than three, returns before anything changes, so
                    // the old cards and click bindings stay.
                    if (response.data == null) return@launch
                    // The three cards index recommendRings 0 to 2, so an answer of any other count
                    // leaves the cards and the rings behind them as they are.
                    if (response.data.size != 3) return@launch
                    recommendRings = response.data

                    // Cards are drawn before their buttons are bound, so the first tap already
                    // reads the new rings.
                    loadRecommendImages()

                    //关于铃声管理卡片处理
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_tj_1),object :
                        ViewClickBinder.ClickListener {
                        override fun onClick() {
                            // The first card's play button toggles preview of item 0.
                            playRecommendRing(0)
                        }
                    })
                    // The other card buttons go to helper listeners built with this handler,
                    // except the second card's set button, which opens the ring dialog for item 1.
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_set_1),PlayFirstItem(this@SubIdClickHandler))
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_tj_2),SwitchToModeOne(this@SubIdClickHandler))
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_set_2),object :ViewClickBinder.ClickListener{
                        override fun onClick() {
                            openRingDialog(recommendRings[1])
                        }
                    })
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_tj_3),SwitchToModeTwo(this@SubIdClickHandler))
                    ViewClickBinder.bindDebouncedClick(requireView().findViewById<ImageView>(R.id.iv_play_set_3),PlayThirdItem(this@SubIdClickHandler))
                } catch (e: Exception) {
                    handleRequestError(e)
                }
            }

            // Starts at once, without waiting for recommendRequest.
            categoryRequest = CoroutineScope(Dispatchers.Main).launch {
                //铃声歌单
                loadPlaylist(subId)

            }
        }
    }


    /**
     * Handles the tv_new_song button. Only after checkPermission runs its callback does it open
     * CategoryDetailActivity, with categoryId as "subid" and a fixed title as "name".
     */
    inner class PermissionClickListener : ViewClickBinder.ClickListener {
        override fun onClick() {
            checkPermission(requireActivity()) {
                startActivity(Intent(requireContext(), CategoryDetailActivity::class.java).apply {
                    putExtra("subid", categoryId)
                    putExtra("name", "最新铃声")
                })
            }
        }
    }
}
