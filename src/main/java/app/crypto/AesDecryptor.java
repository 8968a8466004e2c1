/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding, using the raw bytes of the key
 * string as the key, and rebuilds the plaintext with the platform default charset.
 */
package app.crypto;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.android.codec.binary.Base64;

public class AesDecryptor {

    private static byte[] base64Decode(String content) {
        return Base64.decodeBase64(content);
    }

    public static String decryptAes(String content, String key) throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance("AES");
        kg.init(128);

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string's default-charset bytes become the key, so their count must be a valid
        // AES key length, such as 16, 24 or 32, or cipher.init throws.
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] byteMi = base64Decode(content);
        byte[] res = cipher.doFinal(byteMi);
        return new String(res);
    }

}
