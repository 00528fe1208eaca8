/*
 * An Okio sink that drops its input, with no timeout and with flush and close doing nothing.
 */
package forwarding

import java.io.EOFException
import okio.Buffer
import okio.Sink
import okio.Timeout

// Sink that drops everything written to it.
class DiscardSink : Sink {

    @Throws(EOFException::class)
    override fun write(source: Buffer, byteCount: Long) = source.skip(byteCount)

    override fun flush() {}

    override fun timeout(): Timeout {
        return Timeout.NONE
    }

    override fun close() {}
}
