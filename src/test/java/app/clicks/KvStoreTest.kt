/*
 * Checks KvStore's typed reads and writes: a key never written reads back as the default of the
 * requested type or as an explicit default, and each stored value reads back with the type it was
 * written with.
 */
package app.clicks

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KvStoreTest {
    @Test
    fun unsetKeysReadTypedDefaults() {
        // The declared type of the receiving variable picks which default comes back, so the same
        // kind of unset key yields a String here and a Boolean below.
        val s: String = KvStore.get("ssls_lb")
        val b: Boolean = KvStore.get("person_p")
        assertEquals("", s)
        assertFalse(b)
        assertEquals(0, KvStore.getInt("star_position"))
        assertEquals(0L, KvStore.getLong("first_time"))
        // For a key never written, the explicit default of 5 wins over the Int default of 0.
        assertEquals(5, KvStore.getInt("theme", 5))
        assertFalse(KvStore.contains("isFirst4"))
    }

    @Test
    fun valuesKeepTheirTypes() {
        KvStore.put("person_p", true)
        KvStore.put("star_position", 3)
        KvStore.put("permission", 5L)
        KvStore.put("CallPhoneVideo", "content://v/1")
        // A null key is accepted without throwing; nothing below reads it back.
        KvStore.putBoolean(null, true)
        assertTrue(KvStore.get<Boolean>("person_p"))
        assertEquals(3, KvStore.get<Int>("star_position"))
        assertEquals(5L, KvStore.get<Long>("permission"))
        assertTrue("content://v/1" == KvStore.get("CallPhoneVideo"))
        assertTrue(KvStore.contains("person_p"))
        // Writing a null String leaves the key reading back as the empty string through getString.
        KvStore.put("CallPhoneVideo", null as String?)
        assertEquals("", KvStore.getString("CallPhoneVideo"))
    }
}
