package app.crypto.aes;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 *  Gestisce l'algoritmo di decriptazione AES
 * */
public class AesDecryptor {

    public static final String TAG = AesDecryptor.class.getSimpleName() + " --> ";

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    /**
     * Esegue la decriptazione del messggio
     *
     * @param data il testo da decriptare
     *
     * @return il testo in chiaro, oppure null in caso di errore
     * */
    public static String decrypt(String data) {

        String result = null;

        try {

            byte[] rawData;

            // Recupero i bytes
            try {

                rawData = StringBytes.toBytes(data);
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
                rawData = new byte[0];
            }

            // Istanzio il chiper
            final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // Costruisco la chiave completandola con sette zeri
            final StringBuilder finalStringBuilder = new StringBuilder();

            finalStringBuilder.append("REPLACE_WITH_AES_KEY_PART");

            for (int index = 0; index < 7; index++) {

                finalStringBuilder.append("0");
            }

            final String finalKey = finalStringBuilder.toString();

            // Istanzio la chiave
            final Key key = new SecretKeySpec(finalKey.getBytes(CHARSET), "AES");

            // Imposto la decriptazione
            cipher.init(Cipher.DECRYPT_MODE, key);

            // Eseguo la decriptazione
            final byte[] finalBytes = cipher.doFinal(rawData);

            // Restituisco il dato
            result = new String(finalBytes, CHARSET);

        } catch (Exception e) {

            e.printStackTrace();
            Log.e(TAG, TAG + e);
        }

        return result;
    }
}
