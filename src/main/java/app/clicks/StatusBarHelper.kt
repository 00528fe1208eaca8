package app.clicks

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object StatusBarHelper {
    /** Moves the view's content below the status bar (adds the bar height to its top padding). */
    fun setStatusBarPadding(activity: Activity, view: View) {
        ImmersionBar.setTitleBar(activity, view)
    }

    /** dark = true gives dark status-bar icons for light backgrounds. */
    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }

    fun setTransparent(activity: Activity) {
        ImmersionBar.with(activity).transparentStatusBar().init()
    }
}
