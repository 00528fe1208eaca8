/*
 * Starts the local servers, launches SplashActivity on a 360x640 dp xxhdpi screen with native
 * graphics, and saves a PNG of what it draws. After the main looper idles, the window's decor view
 * is drawn into a bitmap. If a dialog is showing, it is drawn on top, centred over a dark
 * translucent layer. The output path comes from the screenshot system property and defaults to
 * target/screenshot.png.
 */
package com.jj.callshow.happyheart

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.jj.callshow.happyheart.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testsupport.StubServers
import java.io.File

/** The start command (README): the stand-in servers, then the launcher activity; saves what it shows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppStart {
    @Test
    fun start() {
        StubServers.ensureRunning()
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            canvas.drawARGB(0x99, 0, 0, 0)
            // Moving by half the size difference centres the dialog; for example, a
            // 1080-pixel-wide root, which is 360 dp at xxhdpi, and a 900-pixel dialog give a
            // 90-pixel shift.
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        val file = File(System.getProperty("screenshot", "target/screenshot.png")).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of ${activity.javaClass.simpleName}: $file")
    }
}
