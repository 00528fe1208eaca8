/*
 * Tests DiscardSink, which takes the given number of bytes from its source buffer and drops them,
 * throwing EOFException when fewer are there, and a ForwardingSource subclass, which passes reads
 * and its timeout through to the delegate.
 */
package forwarding

import java.io.EOFException
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class ForwardingTest {
    @Test
    fun discardSinkDropsBytes() {
        val source = Buffer().writeUtf8("hello")
        DiscardSink().write(source, 3)
        assertEquals("lo", source.readUtf8())
        assertThrows(EOFException::class.java) { DiscardSink().write(Buffer().writeUtf8("a"), 2) }
    }

    @Test
    fun forwardingSourceReadsFromDelegate() {
        val delegate = Buffer().writeUtf8("abc")
        val source = object : ForwardingSource(delegate) {}
        val sink = Buffer()
        assertEquals(2L, source.read(sink, 2))
        assertEquals("ab", sink.readUtf8())
        assertSame(delegate.timeout(), source.timeout())
    }
}
