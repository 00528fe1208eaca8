package app.network.api

import com.core.app.AppHelper
import com.jj.callshow.happyheart.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the service for one server: 2 = the app's own server, 4 = the ring server, 6 = the
 * fortune server. Each base URL is a setting in res/values/servers.xml.
 */
class ApiClient(private val type: Int) {

    fun createService(): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    private fun baseUrl(): String {
        val id = when (type) {
            2 -> R.string.server_app
            4 -> R.string.server_ring
            6 -> R.string.server_fortune
            else -> throw IllegalArgumentException("Unknown server type $type")
        }
        return AppHelper.getInstance().getContext().getString(id)
    }

    companion object {
        private val client = OkHttpClient()
    }
}
