/*
 * One Random is created with the class and shared by every caller.
 */
package com.bo.hooked.common.util;

import java.util.Random;

/**
 * Shared source of random numbers.
 */
public class RandomUtils {
    private static final Random RANDOM = new Random();

    /**
     * A value from 0 (inclusive) to bound (exclusive).
     */
    public static int nextInt(int bound) {
        // Random.nextInt throws IllegalArgumentException when bound is zero or negative.
        return RANDOM.nextInt(bound);
    }
}
