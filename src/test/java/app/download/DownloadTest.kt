/*
 * Drives CallShowMediaUtils.fetchRing against the local HTTP server and records the
 * DownloadListener callbacks each task fires. Each test waits on the recorder's latch, which
 * counts down on the first ending callback: pause, cancel, completed, error or already. setUp
 * clears the DownloadManager singleton and deletes the ring file, so each test starts with no
 * cached task and nothing on disk. The saved file is compared byte for byte with a direct read of
 * the same URL.
 */
package app.download

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.StubServers
import java.io.File
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val url = "http://127.0.0.1:18765/ring/file/audio/1001.wav"

    /** Records the callbacks; onChunk runs on each onDownloading. */
    class Rec(val onChunk: (DownloadTask) -> Unit = {}) : DownloadListener {
        val events = mutableListOf<String>()
        // done is a var so that a test can rearm the same recorder for a second run, as the resume
        // test does.
        var done = CountDownLatch(1)
        private fun end(e: String) { events += e; done.countDown() }
        fun await() = assertTrue(done.await(10, TimeUnit.SECONDS))
        override fun onPrepare(task: DownloadTask?) { events += "prepare" }
        override fun onStart(task: DownloadTask) { events += "start@" + task.completedSize }
        // Consecutive progress callbacks collapse into one "downloading" entry, so the expected
        // event list does not depend on how many chunks arrive.
        override fun onDownloading(task: DownloadTask) { if (events.last() != "downloading") events += "downloading"; onChunk(task) }
        override fun onPause(task: DownloadTask?) = end("pause")
        override fun onCancel(task: DownloadTask?) = end("cancel")
        override fun onCompleted(task: DownloadTask?) = end("completed")
        override fun onError(task: DownloadTask?, code: Int) = end("error")
        override fun onAlreadyDownload() = end("already")
    }

    @Before
    fun setUp() {
        StubServers.ensureRunning()
        // Dropping the singleton discards tasks cached by earlier tests, along with any executor a
        // test swapped in.
        DownloadManager.instance = null
        File(CallShowMediaUtils.getRingPath(url)).delete()
    }

    @Test
    fun ringDownloadsToItsFileThenReportsAlreadyDownloaded() {
        val rec = Rec()
        val task = CallShowMediaUtils.fetchRing(url, rec)
        rec.await()
        assertEquals(listOf("prepare", "start@0", "downloading", "completed"), rec.events)
        assertEquals(100f, task.percent)
        assertArrayEquals(URL(url).readBytes(), File(CallShowMediaUtils.getRingPath(url)).readBytes())

        val again = Rec()
        // Once the file exists, a second fetch returns null and only calls onAlreadyDownload.
        assertNull(CallShowMediaUtils.fetchRing(url, again))
        assertEquals(listOf("already"), again.events)
    }

    @Test
    fun pausedTaskResumesWithARangeRequest() {
        var pauses = 0
        // The first progress callback sets the task to PAUSE, and the test expects the transfer to
        // end with onPause. Later chunks leave the status alone.
        val rec = Rec { if (pauses++ == 0) it.status = DownloadTask.PAUSE }
        val task = CallShowMediaUtils.fetchRing(url, rec)
        rec.await()
        val paused = task.completedSize
        // The paused status must be stored in the download database, not only on the task object.
        assertEquals(DownloadTask.PAUSE, DownloadManager.instance.dbHelper.query(task.downloadId).status)
        assertFalse(CallShowMediaUtils.isRingExists(url))

        // The same request again resumes the cached paused task from where it stopped.
        rec.done = CountDownLatch(1)
        // The assertions ignore this new recorder. The cached task keeps reporting to the first
        // recorder, whose latch was rearmed above.
        CallShowMediaUtils.fetchRing(url, Rec())
        rec.await()
        // The restart is the third event from the end (start, downloading, completed), and its
        // offset must equal the bytes saved before the pause.
        assertEquals("start@$paused", rec.events[rec.events.size - 3])
        assertEquals("completed", rec.events.last())
        assertArrayEquals(URL(url).readBytes(), File(CallShowMediaUtils.getRingPath(url)).readBytes())
    }

    @Test
    fun theSameRingAgainWhileItsTaskIsQueuedKeepsThatTask() {
        val gate = CountDownLatch(1)
        // A single-thread executor blocked on the gate keeps the first task queued, so the second
        // fetch happens before that task has started.
        DownloadManager.getInstance(RuntimeEnvironment.getApplication()).executor =
            Executors.newSingleThreadExecutor().apply { submit { gate.await() } }
        val rec = Rec()
        val queued = CallShowMediaUtils.fetchRing(url, rec)
        // A second fetch of the same URL while its task is queued returns the identical task
        // object rather than starting another download.
        assertSame(queued, CallShowMediaUtils.fetchRing(url, Rec()))
        gate.countDown()
        rec.await()
        assertEquals("completed", rec.events.last())
        assertArrayEquals(URL(url).readBytes(), File(CallShowMediaUtils.getRingPath(url)).readBytes())
    }
}
