/*
 * Encrypts a known text with AES/ECB/PKCS5Padding, Base64-encodes it and expects
 * AesDecryptor.decrypt to return the text, so decrypt must use the same key, mode and padding.
 * Input that is not Base64 and a truncated ciphertext must both yield null rather than an
 * exception.
 */
package app.crypto.aes

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AesDecryptorTest {
    @Test
    fun decryptsTextEncryptedWithItsKeyAndRejectsBadInput() {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec("REPLACE_WITH_AES_KEY_PART0000000".toByteArray(), "AES"))
        val data = Base64.encodeToString(cipher.doFinal("来电秀 ok".toByteArray()), Base64.DEFAULT)
        assertEquals("来电秀 ok", AesDecryptor.decrypt(data))
        assertNull(AesDecryptor.decrypt("not*base64"))
        // Dropping the first four Base64 characters leaves bytes that no longer decrypt with valid
        // padding, which decrypt reports as null.
        assertNull(AesDecryptor.decrypt(data.substring(4)))
    }
}
