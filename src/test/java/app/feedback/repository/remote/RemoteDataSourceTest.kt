package app.feedback.repository.remote

import com.google.gson.Gson
import com.shared.model.ApiResult
import com.shared.model.FeedbackBean
import com.shared.model.UpdateRequestBody
import com.shared.model.VersionInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import testsupport.StubServers

@RunWith(RobolectricTestRunner::class)
class RemoteDataSourceTest {
    @Before
    fun server() = StubServers.ensureRunning()

    @Test
    fun feedbackIsStoredAndEmptyOneRefused() = runBlocking {
        val content = "铃声太少 " + System.nanoTime()
        val result = RemoteDataSource().feedback(FeedbackBean(content, "13800000000"))
        assertTrue(result is ApiResult.Success)
        assertTrue(StubServer.feedbackFile().readText().contains(content))
        assertTrue(RemoteDataSource().feedback(FeedbackBean("", "x")) is ApiResult.Error)
    }

    @Test
    fun updateConfigReturned() = runBlocking {
        val body = UpdateRequestBody().apply {
            appSource = "yxldx"
            channelName = "test"
            configKey = "version_message_info"
        }
        val info = (RemoteDataSource().getUpdateStatu(body) as ApiResult.Success).data
        assertEquals(1, info.status)
        val version = Gson().fromJson(info.configValue, VersionInfo::class.java)
        assertEquals("2.0.0", version.versionId)
        assertTrue(version.downloadUrl!!.startsWith("http://127.0.0.1:"))
    }
}
