/*
 * Robolectric tests of the star-sign fortune screen hosted in StarHostActivity. The test fetches
 * its expected values from the same stub API the screen uses, so assertions compare the screen
 * with the live response, not with literals. The screen reads the key stored under jisu_ak; tests
 * store the account key, a wrong key, or nothing, to check each source. awaitToday polls the four
 * text views until they match the today fields for a given sign id.
 */
package com.jj.callshow.picker

import android.app.Activity
import android.graphics.Typeface
import android.os.Looper
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clicks.KvStore
import app.network.api.ApiClient
import com.jj.callshow.happyheart.R
import com.jj.callshow.happyheart.ui.splash.grantStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.StubServers

@RunWith(RobolectricTestRunner::class)
class AstroFortuneFragmentTest {
    /**
     * Read through a getter, so each use looks up the string from the current application.
     */
    private val key get() = RuntimeEnvironment.getApplication().getString(R.string.account_key_fortune)
    /**
     * The order matters: shown() reads these views in this order and compares them with the
     * four-item list built by today().
     */
    private val texts = intArrayOf(R.id.star_sign_content, R.id.ll_star_sign_5, R.id.ll_star_sign_6, R.id.ll_star_sign_7)

    @Before
    fun setUp() {
        StubServers.ensureRunning()
        grantStorage()
    }

    private fun fortune(astroid: Int) =
        runBlocking { ApiClient(6).createService().post(mapOf("appkey" to key, "astroid" to astroid)) }.result!!

    private fun today(astroid: Int) = fortune(astroid).today!!.run {
        // The labels and tab characters must match how the screen formats each line, since the two
        // lists are compared with ==.
        listOf("$presummary", "贵人星座\t\t$star", "幸运颜色\t\t$color", "幸运数字\t\t$number")
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun RadioButton.bold() = typeface?.style == Typeface.BOLD
    private fun Activity.shown() = texts.map { text(it) }

    private fun idle(ms: Long) {
        // Sleeping first gives request threads time to post; the idle then runs what they posted
        // on the main looper.
        Thread.sleep(ms)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.awaitToday(astroid: Int) {
        val expected = today(astroid)
        // Up to 100 checks, 50 ms apart, about 5 s in all; it returns as soon as the texts match,
        // otherwise the final assertEquals reports the difference.
        repeat(100) { if (shown() == expected) return else idle(50) }
        assertEquals(expected, shown())
    }

    private fun open(): Activity = Robolectric.buildActivity(StarHostActivity::class.java).setup().get()

    @Test
    fun firstFetchFillsTodayTab() {
        KvStore.put("jisu_ak", key)
        val a = open()
        a.awaitToday(1)
        val f = fortune(1)
        assertEquals("白羊座", a.text(R.id.star_sign_name))
        assertEquals(f.today!!.love!!.toFloat(), a.findViewById<RatingBar>(R.id.star_sign_rating_2).rating)
        // Health is shown as a percentage of 5: a score of 4 gives 4 / 5.0 * 100 = 80.0, so the
        // expected text is "80.0%".
        assertEquals("${f.today!!.health!! / 5.0 * 100}%", a.text(R.id.star_sign_progress_num))
        assertEquals(f.week!!.job, a.text(R.id.tv_employment_luck))
    }

    @Test
    fun recreatedHostShowsOneFragment() {
        KvStore.put("jisu_ak", key)
        // recreate() destroys and rebuilds the host, and counting the fragments in the container
        // checks that restoring it does not add a second copy.
        val host = Robolectric.buildActivity(StarHostActivity::class.java).setup().recreate()
        host.get().awaitToday(1)
        assertEquals(1, host.get().supportFragmentManager.fragments.count { it.id == R.id.container_host_activity })
    }

    @Test
    fun refusedKeyLeavesTabUnchanged() {
        KvStore.put("jisu_ak", "wrong")
        val a = open()
        idle(1500)
        // With the key refused, the four text views stay empty while the sign name is still set.
        assertEquals(listOf("", "", "", ""), a.shown())
        assertEquals("白羊座", a.text(R.id.star_sign_name))
    }

    @Test
    fun otherTabShowsItsPeriod() {
        KvStore.put("jisu_ak", key)
        val a = open()
        a.awaitToday(1)
        val tab = a.findViewById<RadioButton>(R.id.constellation_radio_four)
        tab.performClick()
        // idle(0) skips the sleep and only drains the main looper, which is enough for a local
        // click.
        idle(0)
        assertEquals(fortune(1).month!!.love, a.text(R.id.tv_love_luck))
        assertTrue(tab.bold())
        // Index 3 of compoundDrawables is the bottom drawable: the clicked tab gets one and the
        // first tab loses its own.
        assertNotNull(tab.compoundDrawables[3])
        val first = a.findViewById<RadioButton>(R.id.constellation_radio_one)
        assertFalse(first.bold())
        assertNull(first.compoundDrawables[3])
    }

    @Test
    fun pickedSignIsSavedAndFetched() {
        KvStore.put("jisu_ak", key)
        val a = open()
        a.awaitToday(1)
        a.findViewById<TextView>(R.id.tv_star_setting).performClick()
        idle(0)
        // The screen starts the picker for a result; the same intent is used to build the picker
        // and later to deliver the result.
        val intent = shadowOf(a).nextStartedActivityForResult.intent
        val pick = Robolectric.buildActivity(StarPickActivity::class.java, intent).setup().get()
        // The asserts expect row 0 to save star_position 1 and, once the result arrives, to load
        // sign id 11.
        pick.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(pick.isFinishing)
        assertEquals(1, KvStore.getInt("star_position"))
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null)
        a.awaitToday(11)
        assertEquals("水瓶座", a.text(R.id.star_sign_name))
    }

    @Test
    fun keyComesFromAccountSdkWhenNoneStored() {
        // This test stores nothing under jisu_ak, so a successful fetch followed by the saved key
        // shows where the key came from.
        open().awaitToday(1)
        assertEquals(key, KvStore.getString("jisu_ak"))
    }
}
