/*
 * Turns a string, or a finished digest, into lowercase hex; FileUtils.getMd5 also uses toHex.
 */
package com.bo.hooked.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex strings.
 */
public class HashUtils {

    /**
     * MD5 of the UTF-8 bytes of text; null gives null.
     */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each byte gives two digits, high nibble first. The 0xF mask undoes sign extension, so byte
     * -85 (0xAB) gives 10 and 11, printed "ab".
     */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
