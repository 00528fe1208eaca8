package testsupport

import com.jj.callshow.happyheart.R
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.net.BindException
import java.net.URL

/** Makes a Robolectric test's requests reach the stand-in servers (stubs/stubserver). */
object StubServers {
    private var started = false

    /** Starts the stand-in in this JVM on the port of the app's setting, unless one already answers there. */
    @JvmStatic
    @Synchronized
    fun ensureRunning() {
        if (started) return
        val port = URL(RuntimeEnvironment.getApplication().getString(R.string.server_app)).port
        try {
            StubServer.load().start(port)
        } catch (e: BindException) {
            URL("http://127.0.0.1:$port/app/agreement/list").readBytes()
        }
        started = true
    }
}
