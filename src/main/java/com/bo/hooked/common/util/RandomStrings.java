/*
 * Builds a 32-character token from MathUtils.cube of each index, and draws random integers offset
 * by their bound.
 */
package com.bo.hooked.common.util;

import java.util.Random;

public class RandomStrings {
    private static String buildRandomChars() {
        char[] chars = new char[32];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) randomCharAt(i);
        }
        return new String(chars);
    }

    private static char randomCharAt(int i) {
        return (char) ((MathUtils.cube(i) % 92) + 33);
    }

    public static String randomToken() {
        return buildRandomChars();
    }

    public static int randomInt(int upper) {
        if (upper <= 0) {
            upper = 1000;
        }
        // The result lies in [upper, 2*upper): upper 10000 gives 10000..19999, and any upper of 0
        // or below becomes 1000, giving 1000..1999.
        return new Random().nextInt(upper) + upper;
    }
}
