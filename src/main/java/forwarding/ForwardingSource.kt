/*
 * A base Okio source that passes reads, timeout and close straight to its delegate. Subclasses
 * override read to watch or change the bytes as they pass.
 */
package forwarding

import java.io.IOException
import okio.Buffer
import okio.Source
import okio.Timeout

abstract class ForwardingSource(
    val delegate: Source
) : Source {
    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long = delegate.read(sink, byteCount)

    override fun timeout(): Timeout = delegate.timeout()

    @Throws(IOException::class)
    override fun close() = delegate.close()

    override fun toString(): String {
        // A subclass Foo wrapping source X prints as "Foo(X)".
        return this.javaClass.simpleName + "(" + delegate.toString() + ")"
    }
}
