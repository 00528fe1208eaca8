/*
 * Checks HistoryStore as an ordered list of search words. Adding a word already present moves it
 * to the end, remove returns the remaining list, and both removing every entry and clear leave an
 * empty load.
 */
package app.ringtone

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryStoreTest {
    @Test
    fun addMovesRepeatToEndRemoveAndClearEmpty() {
        val store = HistoryStore()
        assertEquals(emptyList<String>(), store.load())
        listOf("a", "b", "c", "a").forEach { store.add(it) }
        // The repeated "a" is taken from the front and appended, giving b, c, a instead of four
        // entries.
        assertEquals(listOf("b", "c", "a"), store.load())
        assertEquals(listOf("b", "a"), store.remove("c"))
        store.remove("b")
        store.remove("a")
        assertEquals(emptyList<String>(), store.load())
        store.add("x")
        store.clear()
        assertEquals(emptyList<String>(), store.load())
    }
}
