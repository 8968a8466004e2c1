package com.bo.hooked.common.util;

public class MathUtils {


    public static int cube(final int x) {
        // int arithmetic wraps silently once |x| exceeds 1290, since 1291³ is above
        // Integer.MAX_VALUE.
        return x * x * x;
    }

    /**
     * The largest of the three values.
     */
    public static float max(float x, float y, float z) {
        return Math.max(x, Math.max(y, z));
    }

    /**
     * The length of the vector (x, y, z).
     */
    public static float magnitude(float x, float y, float z) {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }
}
