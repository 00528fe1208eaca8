/*
 * Checks how checkPermission handles all-files storage access on a Robolectric FragmentActivity.
 * Access is controlled through the app-op mode for MANAGE_EXTERNAL_STORAGE. When allowed, the
 * block runs at once and no dialog appears. When errored, a PermissionDialog asks first, and its
 * confirm button opens the system all-files-access screen for a result while the block stays
 * unrun.
 */
package app.permission

import android.app.AppOpsManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dialog.PermissionDialog
import com.jj.callshow.happyheart.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageGateTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    init {
        ShadowEnvironment.addExternalDir("sdcard") // Environment.isExternalStorageManager() reads the first one
    }

    /**
     * The uid and package must be this process's and the activity's own, or the mode would not
     * apply to the check made for this app.
     */
    private fun setAllFilesAccess(mode: Int) = shadowOf(activity.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), activity.packageName, mode)

    @Test
    fun grantedRunsTheBlockAtOnce() {
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED)
        var ran = false
        checkPermission(activity, onPermissionGranted = { ran = true })
        assertTrue(ran)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun refusedAsksThenOpensAllFilesAccess() {
        setAllFilesAccess(AppOpsManager.MODE_ERRORED)
        var ran = false
        checkPermission(activity) { ran = true }
        val dialog = ShadowDialog.getLatestDialog() as PermissionDialog
        // The dialog's content text is expected to mention storage.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.contains("存储"))
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(dialog.isShowing)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, started.intent.action)
        // The block still has not run after the settings screen is launched; it waits for a result
        // that this test never delivers.
        assertFalse(ran)
    }
}
