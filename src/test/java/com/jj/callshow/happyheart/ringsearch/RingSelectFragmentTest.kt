/*
 * Hosts RingSelectFragment in a bare FragmentActivity against the local servers and checks the
 * ring page end to end. loaded waits until the first playlist page of 10, the 3 recommend cards
 * and the tag cloud are present, so most tests start from a filled page. The helpers poll with a
 * 10-second real-time limit while idling the main looper. They trigger paging by reading
 * SmartRefreshLayout's private listeners and flags through reflection, and they wait on requests
 * by reading the fragment's private coroutine jobs the same way. The tests cover category ids and
 * entries, paging, play marks, search with history, the offline panel, and the ringtone and
 * call-show ring flows.
 */
package com.jj.callshow.happyheart.ringsearch

import android.app.AppOpsManager
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.clicks.KvStore
import app.download.CallShowMediaUtils
import app.ringtone.HistoryStore
import app.web.ui.activity.WebActivity
import app.widget.common.CallShowDialog
import com.jj.callshow.happyheart.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import testsupport.StubServers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RingSelectFragmentTest {
    private lateinit var activity: FragmentActivity
    private lateinit var f: RingSelectFragment
    /**
     * A getter, so each use fetches the service from the current application instead of holding
     * one from an earlier test.
     */
    private val cm get() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)

    @Before
    fun setUp() {
        StubServers.ensureRunning()
        // Every track lasts 1000 ms, so idling 1500 ms lets a started ring finish.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowEnvironment.addExternalDir("sd")
        allow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ALLOWED)
    }

    /**
     * This package is registered for the process uid so that the app-op mode set for that pair can
     * be found.
     */
    private fun allow(op: String, mode: Int) = RuntimeEnvironment.getApplication().let {
        shadowOf(it.packageManager).setPackagesForUid(Process.myUid(), it.packageName)
        shadowOf(it.getSystemService(AppOpsManager::class.java)).setMode(op, Process.myUid(), it.packageName, mode)
    }

    private fun start() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        f = RingSelectFragment()
        // commitNow attaches the fragment synchronously, so its view exists before idle runs the
        // startup requests.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        idle()
    }

    private fun loaded() {
        start()
        until { f.newRings.size == 10 && f.recommendRings.size == 3 && tags().isNotEmpty() }
    }

    /**
     * Given a duration, idle advances the looper clock and runs delayed tasks such as banner
     * paging; with 0 it runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Polls cond with a 20 ms real sleep between looper idles and throws IllegalStateException
     * after 10 seconds.
     */
    private fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(20)
        }
    }

    private fun <T : View> v(id: Int): T = f.requireView().findViewById(id)
    /**
     * Every child of the tag cloud is cast to TextView, so a child of any other type would fail
     * the test.
     */
    private fun tags() = v<ViewGroup>(R.id.fl_jishenyiqu).let { g -> (0 until g.childCount).map { g.getChildAt(it) as TextView } }
    /**
     * The 50 ms idle lets the list bind its holders before the lookup, and the !! fails the test
     * if the row is not bound.
     */
    private fun row(listId: Int, i: Int): View {
        idle(50)
        return v<RecyclerView>(listId).findViewHolderForAdapterPosition(i)!!.itemView
    }
    private fun history() = f.searchHistoryAdapter!!.data.toList()
    /**
     * Sets the box text and fires the search action, as the keyboard's search key would.
     */
    private fun search(word: String) = v<EditText>(R.id.ring_r).run { setText(word); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
    /**
     * Waits until the fragment's keyword matches and at least one hot result has the word in its
     * title or singer, which shows that this search, not an earlier one, has landed.
     */
    private fun searched(word: String) = until { f.keyword == word && f.hotRings.any { it.title!!.contains(word) || it.singer!!.contains(word) } }
    /**
     * Reads a private SmartRefreshLayout field by name. The cast is unchecked, so a wrong T fails
     * only where the value is used.
     */
    private fun <T> SmartRefreshLayout.field(name: String) = SmartRefreshLayout::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T
    private fun dialogView(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    @Test
    fun pageLoadsBannerIdsRecommendAndPlaylist() {
        loaded()
        // These ids come from the startup requests and feed the category entries tested next.
        assertEquals(listOf("310301", "315497", "317133", "317137"), listOf(f.categoryId, f.hotCategoryId, f.douyinHotCategoryId, f.netPopularCategoryId))
        assertEquals(listOf("夏日清新", "经典老歌", "DJ节拍"), f.cols!!.map { it.name })
        assertEquals(listOf("1001", "1002", "1003"), f.recommendRings.map { it.id })
        assertEquals(10, v<RecyclerView>(R.id.rcv_new_ring).adapter!!.itemCount)
        assertTrue(tags().any { it.text == "来电" })
        // 3000 ms of looper time lets the banner pager advance to item 1.
        idle(3000)
        assertEquals(1, v<ViewPager>(R.id.vpager).currentItem)
    }

    @Test
    fun categoryEntriesOpenDetailWithSubidAndName() {
        loaded()
        // Each entry opens CategoryDetailActivity with its name and subid. The more-categories
        // entry sends no subid, which puts the detail screen in column-tab mode.
        listOf(
            Triple(R.id.ll_ring_new, "最新", "310301"), Triple(R.id.tv_new_song, "最新铃声", "310301"),
            Triple(R.id.ll_ring_hot, "最热", "315497"), Triple(R.id.tv_recommend_song, "推荐歌曲", "315497"),
            Triple(R.id.ll_ring_dy, "抖音热歌", "317133"), Triple(R.id.ll_ring_lx, "网络流行", "317137"),
            Triple(R.id.ll_ring_more, "分类", null)
        ).forEach { (id, name, subId) ->
            v<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(CategoryDetailActivity::class.java.name, intent.component!!.className)
            assertEquals(name, intent.getStringExtra("name"))
            assertEquals(subId, intent.getStringExtra("subid"))
        }
    }

    @Test
    fun playlistLoadsMorePagesAndRefreshes() {
        loaded()
        val yc1 = v<SmartRefreshLayout>(R.id.yc1)
        // The listener is called directly instead of by scrolling. Two load-mores take the list
        // from 10 to 24, so the last page has 4.
        yc1.field<OnLoadMoreListener>("mLoadMoreListener").onLoadMore(yc1)
        until { f.newRings.size >= 20 }
        yc1.field<OnLoadMoreListener>("mLoadMoreListener").onLoadMore(yc1)
        until { f.newRings.size >= 24 }
        idle(500)
        // All 24 ids are distinct, so paging appended new items instead of repeating a page.
        assertEquals(24, f.newRings.map { it.id }.distinct().size)
        assertEquals(24, v<RecyclerView>(R.id.rcv_new_ring).adapter!!.itemCount)
        // The short last page turned load more off, and refreshing back to the first 10 turns it
        // on again.
        assertFalse(yc1.field<Boolean>("mEnableLoadMore"))
        yc1.field<OnRefreshListener>("mRefreshListener").onRefresh(yc1)
        until { f.newRings.size == 10 }
        assertTrue(yc1.field<Boolean>("mEnableLoadMore"))
    }

    @Test
    fun recommendCardsKeepTheirRingsWhenLoadMoreBringsFewerThanThree() {
        loaded()
        // recommendRequest is read by reflection; waiting for a new job that has completed
        // confirms that the recommend reload started by load more has finished.
        val request = RingSelectFragment::class.java.getDeclaredField("recommendRequest").apply { isAccessible = true }
        val first = request.get(f)
        val yc1 = v<SmartRefreshLayout>(R.id.yc1)
        yc1.field<OnLoadMoreListener>("mLoadMoreListener").onLoadMore(yc1)
        until { f.newRings.size >= 20 && request.get(f).let { it !== first && (it as Job).isCompleted } }
        // After that reload, a playlist row and the second recommend card can still be played and
        // marked.
        row(R.id.rcv_new_ring, 1).findViewById<View>(R.id.iv_play).performClick()
        idle()
        assertTrue(f.newRings[1].isPlaying)
        v<View>(R.id.iv_play_tj_2).performClick()
        idle()
        assertTrue(f.recommendRings[1].isPlaying)
        // Even though load more brought fewer than three recommend rings, the first card's set
        // button opens the dialog for the ring that card showed before.
        v<View>(R.id.iv_play_set_1).performClick()
        assertEquals("晨光序曲", (dialogView(R.id.tv_song_name) as TextView).text.toString())
    }

    @Test
    fun playMarksOnlyTheTappedRowAndTogglesIt() {
        loaded()
        // The marks span both lists: starting a playlist row below clears the recommend card's
        // mark.
        v<View>(R.id.iv_play_tj_1).performClick()
        idle()
        assertTrue(f.recommendRings[0].isPlaying)
        row(R.id.rcv_new_ring, 1).findViewById<View>(R.id.iv_play).performClick()
        idle()
        assertTrue(f.isPlaying2())
        assertEquals(listOf("1002"), f.newRings.filter { it.isPlaying }.map { it.id })
        assertFalse(f.recommendRings[0].isPlaying)
        // Tapping the playing row again stops it and clears every mark.
        row(R.id.rcv_new_ring, 1).findViewById<View>(R.id.iv_play).performClick()
        assertFalse(f.isPlaying2())
        assertTrue(f.newRings.none { it.isPlaying })
        row(R.id.rcv_new_ring, 2).findViewById<View>(R.id.iv_play).performClick()
        idle()
        assertTrue(f.newRings[2].isPlaying)
        // 1500 ms exceeds the 1000 ms media duration, so completion clears the mark.
        idle(1500)
        assertTrue(f.newRings.none { it.isPlaying })
        row(R.id.rcv_new_ring, 3).findViewById<View>(R.id.iv_play).performClick()
        idle()
        // Hiding the fragment stops playback and clears the marks.
        activity.supportFragmentManager.beginTransaction().hide(f).commitNow()
        assertFalse(f.isPlaying2())
        assertTrue(f.newRings.none { it.isPlaying })
    }

    @Test
    fun searchKeepsHistoryNewestFirstWithoutDuplicates() {
        // History is seeded oldest first before the page loads and is listed newest first.
        HistoryStore().run { add("来电"); add("苏禾"); add("林小舟") }
        loaded()
        v<View>(R.id.rr_ring).performClick()
        assertEquals(View.VISIBLE, v<View>(R.id.yc3).visibility)
        idle(50)
        val bar = v<View>(R.id.rl_ring)
        // After a 50 ms layout idle, the search box and cancel button must lie inside the bar,
        // below its top padding.
        listOf(R.id.ring_r, R.id.tv_cancel).map { v<View>(it) }.forEach { assertTrue(it.top >= bar.paddingTop && it.bottom <= bar.height) }
        assertEquals(listOf("林小舟", "苏禾", "来电"), history())
        // Deleting row 0 removes the newest entry.
        row(R.id.re_ring_ssls, 0).findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(listOf("苏禾", "来电"), history())
        // Tapping a history row runs the search for that word.
        row(R.id.re_ring_ssls, 0).performClick()
        searched("苏禾")
        search("林小舟")
        searched("林小舟")
        // Searching a word that is already in history moves it to the front instead of adding a
        // duplicate.
        search("苏禾")
        assertEquals(listOf("苏禾", "林小舟", "来电"), history())
        searched("苏禾")
        // A tag tap fills the box and searches, and its word moves to the front of history.
        tags().first { it.text == "来电" }.performClick()
        searched("来电")
        assertEquals("来电", v<EditText>(R.id.ring_r).text.toString())
        assertEquals(listOf("来电", "苏禾", "林小舟"), history())
        // The clear button empties the stored history and hides the history section.
        v<View>(R.id.ll_ring_qkls).performClick()
        assertTrue(HistoryStore().load().isEmpty())
        assertEquals(View.GONE, v<View>(R.id.ll_no_search_history).visibility)
        // Cancel leaves search, showing the playlist layout again and hiding the result layout.
        v<View>(R.id.tv_cancel).performClick()
        assertEquals(View.VISIBLE, v<View>(R.id.yc1).visibility)
        assertEquals(View.GONE, v<View>(R.id.refreshLayout2).visibility)
    }

    @Test
    fun searchLoadMoreKeepsTheResultGrid() {
        loaded()
        v<View>(R.id.rr_ring).performClick()
        search("苏禾")
        searched("苏禾")
        // The searchRequest job is awaited so the test knows the load-more page has arrived.
        val request = RingSelectFragment::class.java.getDeclaredField("searchRequest").apply { isAccessible = true }
        val grid = v<RecyclerView>(R.id.re_ring_sslb).layoutManager
        val more = v<SmartRefreshLayout>(R.id.refreshLayout2)
        more.field<OnLoadMoreListener>("mLoadMoreListener").onLoadMore(more)
        until { (request.get(f) as Job).isCompleted }
        // The grid keeps the same layout manager instance, so load more appended results without
        // rebuilding the list.
        assertSame(grid, v<RecyclerView>(R.id.re_ring_sslb).layoutManager)
    }

    @Test
    fun emptyBoxAndUnknownWord() {
        loaded()
        // An empty word only shows the empty-search toast.
        search("")
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast())
        search("无此歌")
        // For an unknown word, the notice names the word and the result grid is hidden.
        until { v<View>(R.id.wss).visibility == View.VISIBLE }
        assertEquals("未搜索到无此歌铃声", v<TextView>(R.id.wss).text.toString())
        assertEquals(View.GONE, v<View>(R.id.re_ring_sslb).visibility)
    }

    @Test
    fun setRingtoneDownloadsAsksWriteSettingsAndSetsIt() {
        loaded()
        val ring = f.recommendRings[0]
        // Write-settings is refused first so that the set action goes to the system screen. The
        // ring has already been downloaded by then.
        allow(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ERRORED)
        v<View>(R.id.iv_play_set_1).performClick()
        dialogView(R.id.tv_set_ring).performClick()
        until { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val ask = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.action)
        assertTrue(File(CallShowMediaUtils.getRingPath(ring.audiourl)).length() > 0)
        allow(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ALLOWED)
        // Result code 0 is RESULT_CANCELED, yet the ringtone is still set because the grant is now
        // in place, so the outcome follows the permission rather than the code.
        shadowOf(activity).receiveResult(ask, 0, null)
        idle()
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE) != null)
        assertTrue(ShadowDialog.getLatestDialog() is CallShowDialog)
        dialogView(R.id.tv_confirm).performClick()
        // Confirming the follow-up dialog stores the ring's local path as CallShowRing.
        assertEquals(CallShowMediaUtils.getRingPath(ring.audiourl), KvStore.getString("CallShowRing"))
    }

    @Test
    fun setCallShowRingOpensTheRingPage() {
        loaded()
        // The second card's call-show action, after confirm, opens WebActivity with a url ending
        // in that ring's id, 1002.
        v<View>(R.id.iv_play_set_2).performClick()
        dialogView(R.id.tv_set_cl).performClick()
        dialogView(R.id.tv_confirm).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("url")!!.endsWith("wno=1002"))
    }

    @Test
    fun offlinePanelAndRetry() {
        val online = cm.activeNetworkInfo
        // The current network info is kept for restoring later, then cleared so that start shows
        // the offline panel.
        shadowOf(cm).setActiveNetworkInfo(null)
        start()
        assertEquals(View.VISIBLE, v<View>(R.id.ll_no_network).visibility)
        assertEquals(View.GONE, v<View>(R.id.yc1).visibility)
        shadowOf(cm).setActiveNetworkInfo(online)
        // Retrying with the network back hides the panel and loads the first page of 10.
        v<View>(R.id.tv_try_again).performClick()
        assertEquals(View.GONE, v<View>(R.id.ll_no_network).visibility)
        until { f.newRings.size == 10 }
        assertEquals(View.VISIBLE, v<View>(R.id.yc1).visibility)
    }
}
