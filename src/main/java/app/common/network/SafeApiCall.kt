package app.common.network

import com.shared.model.ApiResult
import java.io.IOException

/** Runs call; any exception it throws comes back as an ApiResult.Error. */
suspend fun <T : Any> safeApiCall(call: suspend () -> ApiResult<T>): ApiResult<T> {
    return try {
        call()
    } catch (e: Exception) {
        ApiResult.Error(IOException(e.message, e))
    }
}
