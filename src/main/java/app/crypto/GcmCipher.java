/*
 * Encrypts and decrypts strings in GCM mode by pairing a Base64 step with a JCE Cipher. encrypt
 * turns the text's default-charset bytes into ciphertext with a 128-bit tag and Base64-encodes the
 * result, and decrypt reverses those steps. Both methods read the same static transformation and
 * algorithm names, which are fixed once at class load. A round trip needs the caller to pass the
 * same key string and IV to both.
 */
package app.crypto;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.android.codec.binary.Base64;

public class GcmCipher {
    /**
     * Built once at class load by joining the parts from buildKeyParts in list order with every
     * hyphen removed, and shared by encrypt and decrypt.
     */
    private static final String transformation = joinParts(buildKeyParts());
    private static final String algorithm = new String(new char[]{});

    private static byte[] base64Decode(String content) {
        return Base64.decodeBase64(content);
    }

    public static String decrypt(String content, String key, byte[] iv) throws Exception {
        byte[] encryptData = base64Decode(content);

        Cipher cipher = Cipher.getInstance(transformation);
        // The 128 is the tag length in bits, and doFinal throws if the data or tag were altered or
        // if the key or IV differ from those used to encrypt.
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), algorithm);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
        return new String(cipher.doFinal(encryptData));
    }
    private static String base64Encode(byte[] bytes) {
        return Base64.encodeBase64String(bytes);
    }


    public static String encrypt(String content, String key, byte[] iv) throws Exception {
        byte[] data = content.getBytes();

        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), algorithm);
        // The spec must match the one decrypt builds, with the same tag length and the same IV
        // bytes, or the ciphertext cannot be opened.
        GCMParameterSpec spec = new GCMParameterSpec(128, iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, spec);
        byte[] encryptData = cipher.doFinal(data);
        return base64Encode(encryptData);
    }

    private static List<String> buildKeyParts() {
        List<String> parts = new ArrayList<>();
        parts.add("");
        parts.add(new String(new char[]{}));
        parts.add("");
        parts.add("");
        parts.add(new String(new char[]{}));
        parts.add("");
        return parts;
    }

    // Concatenates the parts and strips every '-'
    private static String joinParts(List<String> parts) {
        // The parts are appended in list order before hyphens are stripped, so parts "A-B" and "C"
        // give "ABC".
        StringBuffer buffer = new StringBuffer();
        for (String part : parts) {
            buffer.append(part);
        }
        return buffer.toString().replace(new String(new char[]{'-'}), "");
    }
}
