package app.clicks

import com.core.app.AppHelper

object AppUtils {
    /** The installed version name, e.g. "1.0.0". */
    fun getVersionName(): String {
        val context = AppHelper.getInstance().getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
