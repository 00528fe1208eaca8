/*
 * Drives CategoryDetailActivity against the local servers in its two modes. With a subid extra it
 * shows that list directly; without one it first loads column tabs and shows the list of the
 * selected tab. The helpers wait by polling with a 10-second real-time limit while idling the main
 * looper, because network replies arrive on other threads. The tests cover paging through the
 * refresh layout, switching tabs, the play mark on rows and how it clears, setting a ringtone
 * through the write-settings screen, and the no-network panel after a failed request.
 */
package com.jj.callshow.happyheart.ringsearch

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.KvStore
import app.download.CallShowMediaUtils
import app.ringtone.RingtoneDialog
import app.widget.common.CallShowDialog
import com.jj.callshow.happyheart.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.*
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
class CategoryDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServers.ensureRunning()
        // Every media file reports a 1000 ms duration, so playback completes after one second of
        // looper time, which the play test relies on when it idles 2000 ms.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowEnvironment.addExternalDir("sdcard")
        // All-files access is allowed up front so the storage check does not stop the ringtone
        // flow.
        allow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE)
    }

    /**
     * Sets the app-op for the application's uid and package. The default mode allows, and tests
     * pass MODE_ERRORED to refuse.
     */
    private fun allow(op: String, mode: Int = AppOpsManager.MODE_ALLOWED) =
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(op, app.applicationInfo.uid, app.packageName, mode)

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The name extra becomes the title, and a null subid puts the screen in column-tab mode.
     */
    private fun start(name: String, subId: String? = null) = Robolectric.buildActivity(CategoryDetailActivity::class.java,
        Intent(app, CategoryDetailActivity::class.java).putExtra("name", name).putExtra("subid", subId)).setup()

    /**
     * Polls cond, idling the main looper between tries, and fails the test once 10 seconds of real
     * time pass. The 10 ms sleep gives background request threads time to post their results.
     */
    private fun await(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Idles first so the RecyclerView has bound the holder. findViewHolderForAdapterPosition
     * returns null for an unbound position, and the !! then fails the test.
     */
    private fun row(a: Activity, list: Int, pos: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        return a.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun cell(a: Activity, list: Int, pos: Int, id: Int): View = row(a, list, pos).findViewById(id)

    private fun View.visible() = visibility == View.VISIBLE

    @Test
    fun subIdListPagesTwentyAtATime() {
        val a = start("最新", "310301").get()
        assertEquals("最新", a.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(3, (a.findViewById<RecyclerView>(R.id.rcv_video).layoutManager as GridLayoutManager).spanCount)
        // The first page holds 20 items.
        await { a.videoAdapter!!.itemCount == 20 }
        val refresh = a.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        assertTrue(refresh.autoLoadMore())
        // Load more brings a second page of 4, making 24 in all, and page becomes 1. Each poll
        // also advances the looper clock 100 ms so delayed main-thread work can run.
        await { idleFor(100); a.videoAdapter!!.itemCount == 24 }
        assertEquals(1, a.page)
        idleFor(1000)
        assertFalse(refresh.autoLoadMore()) // a short page turns load-more off
        assertTrue(refresh.autoRefresh())
        // A refresh reloads only the first page, so the count returns to 20 and page to 0.
        await { idleFor(100); a.videoAdapter!!.itemCount == 20 }
        assertEquals(0, a.page)
    }

    @Test
    fun classifyModeShowsColumnTabsAndSwitches() {
        val a = start("分类").get()
        val tabs = a.findViewById<RecyclerView>(R.id.rcv_sub)
        assertTrue(tabs.visible())
        await { a.videos.size == 20 }
        // The tab names come from the server's column list, and the first tab's id becomes subId.
        assertEquals(listOf("最新", "最热", "网络流行", "影视金曲", "轻音乐"), a.classifyList!!.map { it.name })
        assertEquals("310301", a.subId)
        assertTrue(cell(a, R.id.rcv_sub, 0, R.id.view_line).visible())
        cell(a, R.id.rcv_video, 0, R.id.iv_play).performClick()
        await { a.isPlaying() }
        // Switching tabs stops playback, then loads the other tab's list, which has 4 items for id
        // 315497.
        row(a, R.id.rcv_sub, 1).performClick()
        assertFalse(a.isPlaying())
        await { a.videos.size == 4 }
        assertEquals("315497", a.subId)
        // Only the tapped tab is marked selected, and the first tab's underline hides.
        assertEquals(listOf(false, true, false, false, false), a.classifyList!!.map { it.isSelected })
        assertFalse(cell(a, R.id.rcv_sub, 0, R.id.view_line).visible())
        // page is set to a marker value so the next assertion shows that tapping the already
        // selected tab reloads nothing.
        a.page = 3
        row(a, R.id.rcv_sub, 1).performClick()
        assertEquals(3, a.page) // the selected tab does nothing
    }

    @Test
    fun playMarksTheRowAndPauseOrEndOrLeavingClearsIt() {
        val c = start("最新", "310301")
        val a = c.get()
        await { a.videos.size == 20 }
        // The play button toggles: tapping the playing row stops it, and tapping another row
        // starts that one.
        val play = { pos: Int -> cell(a, R.id.rcv_video, pos, R.id.iv_play).performClick() }
        play(1)
        await { a.isPlaying() }
        assertEquals(listOf(1), a.videos.indices.filter { a.videos[it].isPlaying })
        // The playing row's button shows the stop icon, checked through the resource id the
        // drawable was created from.
        assertEquals(R.mipmap.ic_stop, shadowOf((cell(a, R.id.rcv_video, 1, R.id.iv_play) as android.widget.ImageView).drawable).createdFromResId)
        play(1)
        assertFalse(a.isPlaying() || a.videos[1].isPlaying)
        play(2)
        await { a.isPlaying() }
        // Two seconds exceed the 1000 ms duration set in setUp, so the player completes.
        idleFor(2000)
        assertFalse(a.videos[2].isPlaying) // the end clears the mark
        play(3)
        await { a.isPlaying() }
        // Pausing the activity stops playback and clears the row's mark.
        c.pause()
        assertFalse(a.isPlaying() || a.videos[3].isPlaying)
        // The private player is read by reflection before destroy, so that its state can be
        // checked afterwards; destroy must leave it in END.
        val player = CategoryDetailActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(a)
        c.stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player as android.media.MediaPlayer).state)
    }

    @Test
    fun setRingtoneDownloadsAsksWriteSettingsSetsItAndStoresCallShowRing() {
        val a = start("最新", "310301").get()
        await { a.videos.size == 20 }
        val url = a.videos[0].audiourl
        // Write-settings is refused first, so setting the ringtone must send the user to the
        // system screen.
        allow(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ERRORED)
        cell(a, R.id.rcv_video, 0, R.id.tv_set).performClick()
        (ShadowDialog.getLatestDialog() as RingtoneDialog).findViewById<View>(R.id.tv_set_ring).performClick()
        // The ring is downloaded off the main thread, so the test polls for the settings screen
        // instead of expecting it at once.
        await { shadowOf(a).peekNextStartedActivityForResult() != null }
        val settings = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.action)
        // The ring file is already on disk when the permission is requested.
        assertTrue(File(CallShowMediaUtils.getRingPath(url)).exists())
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null)
        assertTrue(ShadowDialog.getLatestDialog() is CallShowDialog) // refused: the WRITE_SETTINGS tip
        ShadowDialog.getLatestDialog().dismiss()
        allow(AppOpsManager.OPSTR_WRITE_SETTINGS)
        // Once allowed, the result sets the system default ringtone, and confirming the follow-up
        // dialog stores the ring's local path under CallShowRing.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null)
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(CallShowMediaUtils.getRingPath(url), KvStore.getString("CallShowRing"))
    }

    @Test
    fun failedRequestShowsNoNetworkPanelAndOfflineRetryToasts() {
        // With callshow_ak set to a key the test expects the server to reject, every request
        // fails, so both modes land on the no-network panel.
        KvStore.putString("callshow_ak", "wrong-key")
        val a = start("最新", "310301").get()
        await { a.findViewById<View>(R.id.ll_no_network).visible() }
        assertFalse(a.findViewById<View>(R.id.refreshLayout).visible())
        val columns = start("分类").get()
        await { columns.findViewById<View>(R.id.ll_no_network).visible() }
        // With no active network, tapping retry shows the network toast.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        a.findViewById<View>(R.id.tv_try_again).performClick()
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
    }
}
