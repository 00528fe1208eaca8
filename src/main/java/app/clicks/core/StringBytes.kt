package app.clicks.core

import java.security.MessageDigest

object StringBytes {
    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits, so the same text always gives the same id.
     */
    @JvmStatic
    fun hash(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
