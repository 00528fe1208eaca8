/*
 * Robolectric tests of the settings screen and the screens it leads to: update check, feedback,
 * youth mode and consent revoke. Update and feedback calls go to the stub servers, so their
 * results arrive from other threads and are awaited with waitUntil. The update check compares the
 * app's versionName with what the stub returns. By default a dialog titled with V2.0.0 appears,
 * and setting versionName to 2.0.0 turns it into a toast.
 */
package com.sylalin.ytlglrz.settings

import android.os.Looper
import android.os.Process
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.clicks.KvStore
import app.permission.AgreementPrefs
import com.jj.callshow.happyheart.R
import com.jj.callshow.happyheart.ui.splash.clickInDialog
import com.jj.callshow.happyheart.ui.splash.grantStorage
import com.jj.callshow.happyheart.ui.splash.waitUntil
import common.dialog.core.ConfirmDialog
import common.dialog.core.UpdateDialog
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import testsupport.StubServers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServers.ensureRunning()
        grantStorage()
    }

    private fun checkUpdate(): SettingActivity {
        val settings = Robolectric.setupActivity(SettingActivity::class.java)
        // This only starts the request; callers wait for the resulting dialog or toast.
        settings.findViewById<View>(R.id.rl_update).performClick()
        return settings
    }

    @Test
    fun newerVersionOpensUpdateDialog() {
        checkUpdate()
        // The latest dialog is checked by its type, so a different dialog shown first does not end
        // the wait.
        waitUntil { ShadowDialog.getLatestDialog() is UpdateDialog }
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text
        assertEquals("发现新版本 V2.0.0", title)
    }

    @Test
    fun sameVersionToastsLatest() {
        // Setting the installed versionName to the stub's 2.0.0 makes the two versions equal.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.0.0"
        checkUpdate()
        waitUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun feedbackRefusesEmptyAndSendsText() {
        val settings = Robolectric.setupActivity(SettingActivity::class.java)
        settings.findViewById<View>(R.id.rl_fb).performClick()
        // The settings click only records an intent; the feedback screen is built from it by hand.
        val intent = shadowOf(app).nextStartedActivity
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // nanoTime makes the text unique, so finding it in the stub's feedback file proves this
        // submission was written there, not an earlier one.
        val text = "反馈" + System.nanoTime()
        feedback.findViewById<EditText>(R.id.et_content).setText(text)
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        waitUntil { feedback.isFinishing }
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertTrue(StubServer.feedbackFile().readText().contains(text))
    }

    @Test
    fun youthModeTogglesOnlyAfterConfirm() {
        val youth = Robolectric.setupActivity(YouthModeActivity::class.java)
        val button = youth.findViewById<TextView>(R.id.tv_btn)
        assertEquals("开启", button.text)
        button.performClick()
        // The tap only opens a confirm dialog; the flag stays false until confirm is clicked.
        assertTrue(ShadowDialog.getLatestDialog() is ConfirmDialog)
        assertFalse(KvStore.getBoolean("youngMode"))
        clickInDialog(R.id.tv_confirm)
        assertEquals("关闭", button.text)
        assertTrue(KvStore.getBoolean("youngMode"))
    }

    @Test
    fun revokeExitsAfter3sAndClearsConsent() {
        AgreementPrefs.setAgreed(true)
        val settings = Robolectric.setupActivity(SettingActivity::class.java)
        settings.findViewById<View>(R.id.rl_delete_user).performClick()
        clickInDialog(R.id.tv_confirm)
        // Consent is still saved right after confirming; it is cleared only once the 3 s delay has
        // run.
        assertTrue(AgreementPrefs.isAgreed())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(AgreementPrefs.isAgreed())
        assertTrue(settings.isFinishing)
        // ShadowProcess records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
