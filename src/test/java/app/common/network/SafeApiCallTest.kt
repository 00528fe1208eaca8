/*
 * Checks that safeApiCall passes a successful ApiResult through unchanged and turns a thrown
 * exception into an ApiResult.Error.
 */
package app.common.network

import com.shared.model.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException

class SafeApiCallTest {
    @Test
    fun failureBecomesError() = runBlocking {
        val ok = safeApiCall { ApiResult.Success("x") }
        assertEquals(ApiResult.Success("x"), ok)
        // An IllegalStateException is thrown, yet the Error's exception is an IOException.
        val failed = safeApiCall<String> { throw IllegalStateException("down") }
        assertTrue((failed as ApiResult.Error).exception is IOException)
    }
}
