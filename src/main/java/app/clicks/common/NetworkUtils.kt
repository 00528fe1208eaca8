package app.clicks.common

import android.content.Context
import android.net.ConnectivityManager
import com.core.app.AppHelper

object NetworkUtils {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val cm = AppHelper.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
