package app.crypto.aes;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/** Turns the Base64 cipher text that AesDecryptor receives into its bytes. */
public class StringBytes {

    public static byte[] toBytes(String data) throws UnsupportedEncodingException {
        return Base64.decode(data.getBytes("UTF-8"), Base64.DEFAULT);
    }
}
