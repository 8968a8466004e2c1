/*
 * Builds random strings from lowercase letters and digits, drawn from one shared SecureRandom.
 */
package com.fenreria.sdk;

import java.security.SecureRandom;

/**
 * Random letters and digits that make each signed request differ.
 */
public class NonceUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String generate(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is one of 36, chosen uniformly. A length of 0 gives an empty string,
            // and a negative length throws in the StringBuilder constructor.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
