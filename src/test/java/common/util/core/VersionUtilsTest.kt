/*
 * Tests that VersionUtils.isNewer(a, b) is true only when b is higher, comparing parts as numbers
 * (10 beats 9), treating a missing part as 0, and giving false for equal versions.
 */
package common.util.core

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionUtilsTest {
    @Test
    fun comparesDottedNumbersPartByPart() {
        assertTrue(VersionUtils.isNewer("1.9.2", "1.10.0"))
        assertTrue(VersionUtils.isNewer("1.2", "1.2.1"))
        assertFalse(VersionUtils.isNewer("1.10.0", "1.9.2"))
        assertFalse(VersionUtils.isNewer("1.2", "1.2.0"))
        assertFalse(VersionUtils.isNewer("2.0.0", "2.0.0"))
    }
}
