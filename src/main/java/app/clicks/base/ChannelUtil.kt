package app.clicks.base

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /** The channel name from the manifest meta-data UMENG_CHANNEL, or null when absent. */
    fun getChannel(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("UMENG_CHANNEL")
}
