/*
 * Runs HomeActivity's videos tab against a SQLite-backed provider registered under the media
 * authority, so the fragment's MediaStore query sees three videos. Each test taps the first list
 * row through tapVideo, then checks what follows: the duration filter and its toast, storing the
 * chosen video once READ_PHONE_STATE is granted, or, without that grant, the detour through
 * PermissionGuideActivity whose result decides which dialog variant appears. setUp also stubs
 * thumbnails, adds an external storage dir and allows overlay drawing before any activity starts.
 */
package com.home.video

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clicks.KvStore
import com.jj.callshow.happyheart.R
import com.telderix.main.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaStore
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LocalVideoFragmentTest {
    /** MediaStore stand-in: videos of 10 s, 20 s and 40 s in SQLite, answering the fragment's own query. */
    class Media : ContentProvider() {
        /**
         * The database is in memory and built once per provider instance, so each test's provider
         * starts with the same three rows.
         */
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE v (_id INTEGER PRIMARY KEY, duration INTEGER)")
            execSQL("INSERT INTO v VALUES (1, 10000), (2, 20000), (3, 40000)")
        }
        override fun onCreate() = true
        /**
         * The Uri is ignored, so any MediaStore Uri reads this one table. The projection,
         * selection, arguments and sort order are passed through, with no grouping.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = db.query("v", p, s, a, null, null, o)
        override fun getType(u: Uri): String? = null
        override fun insert(u: Uri, v: ContentValues?): Uri? = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // MediaStore Uris use the authority "media", so registering Media under it routes the
        // fragment's queries here.
        Robolectric.setupContentProvider(Media::class.java, "media")
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        ShadowEnvironment.addExternalDir("primary")
        ShadowSettings.setCanDrawOverlays(true)
    }

    /**
     * Runs every task posted to the main looper, so queries, adapter updates and dialogs settle
     * before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the app's home screen (the videos tab) and taps the first video. */
    private fun tapVideo(): Pair<HomeActivity, RecyclerView> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // This first idle lets the fragment's query fill the list, so getChildAt(0) exists for the
        // tap.
        idle()
        val list = home.findViewById<RecyclerView>(R.id.rcv_local_video)
        list.getChildAt(0).performClick()
        idle()
        return home to list
    }

    @Test
    fun listsOnlyVideosOf15To30Seconds() {
        val list = tapVideo().second
        assertEquals(1, list.adapter!!.itemCount)
        // Only the 20000 ms row lies in the 15 to 30 second range, and its title shows that
        // duration as 00:20.
        assertEquals("00:20", list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        // Dropping the 10 s and 40 s rows produces the filter toast.
        assertEquals("已为您过滤掉比较大的本地视频！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun confirmStoresTheVideoAndMarksIt() {
        // With READ_PHONE_STATE granted before the tap, the confirm dialog appears directly and no
        // guide screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val list = tapVideo().second
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        // The stored value is the content Uri of row 2, the only video the filter keeps.
        assertEquals("content://media/external/video/media/2", KvStore.getString("CallPhoneVideo"))
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.ivUseStatus).visibility)
    }

    @Test
    fun missingPermissionOpensTheGuideWhoseResultLeadsOn() {
        val home = tapVideo().first
        // Without the grant, the tap launches PermissionGuideActivity for a result instead of
        // going straight to the dialog.
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(PermissionGuideActivity::class.java.name, started.intent.component!!.className)

        val guide = Robolectric.buildActivity(PermissionGuideActivity::class.java, started.intent).setup()
        // The phone button requests READ_PHONE_STATE, and the guide stays open while the
        // permission is not yet held.
        guide.get().findViewById<View>(R.id.tv_phone).performClick()
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(guide.get()).lastRequestedPermission.requestedPermissions[0])
        assertEquals(false, guide.get().isFinishing)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Pausing and resuming lets the guide re-check its grants on resume; with the permission
        // now held, it sets RESULT_OK.
        guide.pause().resume()
        assertEquals(Activity.RESULT_OK, shadowOf(guide.get()).resultCode)

        // Passing RESULT_OK back to the home screen brings up the dialog with its cancel button
        // visible.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).visibility)
        // Leaving the guide without the grants shows the denied notice instead.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        home.findViewById<RecyclerView>(R.id.rcv_local_video).getChildAt(0).performClick()
        // A cancelled guide result while the permission is denied yields the dialog variant whose
        // cancel button is hidden.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).visibility)
    }
}
