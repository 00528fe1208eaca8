/*
 * Robolectric tests of the splash screen's consent flow: agreeing, rejecting, and a later launch
 * once consent is already saved. The top-level helpers are shared with the other test files.
 * waitUntil polls the main looper for work posted from background threads, grantStorage satisfies
 * the storage gate, and clickInDialog taps a view in the newest dialog and then drains the looper.
 * Each test starts the stub servers first, so network calls made by the screens get answers.
 */
package com.jj.callshow.happyheart.ui.splash

import android.Manifest
import android.os.Looper
import android.view.View
import app.clicks.KvStore
import app.permission.AgreementPrefs
import com.jj.callshow.happyheart.R
import com.telderix.main.HomeActivity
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
import org.robolectric.shadows.ShadowToast
import testsupport.StubServers
import java.time.Duration

/** Runs the main looper until [cond] holds (requests run on other threads), failing after 30 s. */
fun waitUntil(cond: () -> Boolean) {
    // The deadline is fixed before the first check, so a condition that never holds costs about 30
    // s, in 20 ms steps, before the final assert fails.
    val end = System.currentTimeMillis() + 30000
    while (!cond() && System.currentTimeMillis() < end) {
        // Each pass runs the tasks posted to the main looper, so callbacks from request threads
        // land before cond is checked again.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    // Checking once more after the loop makes a timeout fail the test instead of returning
    // quietly.
    assertTrue(cond())
}

/** All-files access, which the storage gate asks for on Android 11+. */
fun grantStorage() {
    ShadowEnvironment.addExternalDir("sdcard")
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
}

fun clickInDialog(id: Int) {
    // Only the most recent dialog is searched; if the id is not in it, findViewById returns null
    // and the click throws.
    ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Before
    fun setUp() = StubServers.ensureRunning()

    @Test
    fun agreeSavesConsentFetchesLinksAndPlays() {
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        clickInDialog(R.id.tv_agree)
        assertTrue(AgreementPrefs.isAgreed())
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.iv_ani).visibility)
        // The links are stored after a request finishes on another thread, so this polls instead
        // of asserting at once.
        waitUntil { KvStore.getString("privacy_agreement").endsWith("/app/page/1.html") }
        assertTrue(KvStore.getString("detailed_list_agreement").endsWith("/app/page/8.html"))
        // Umeng shows its "SDK 初始化失败" toast from a thread of its own, some ms after agreeing.
        Thread.sleep(1000)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun rejectClosesWithoutConsent() {
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        clickInDialog(R.id.tv_reject)
        assertTrue(splash.isFinishing)
        assertFalse(AgreementPrefs.isAgreed())
    }

    @Test
    fun laterLaunchSkipsDialogAndOpensHomeOnceAfter3s() {
        AgreementPrefs.setAgreed(true)
        val splash = Robolectric.setupActivity(SplashActivity::class.java)
        assertNull(ShadowDialog.getLatestDialog())
        // 2900 ms is just short of the 3 s delay, so home must not have started yet; the following
        // 5 s pass it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertFalse(splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertEquals(HomeActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // A second nextStartedActivity of null shows home was started exactly once.
        assertNull(app.nextStartedActivity)
        assertTrue(splash.isFinishing)
    }
}
