package com.bo.hooked.common.util;

public class MathUtils {


    public static int cube(final int x) {
        // int arithmetic wraps silently once |x| exceeds 1290, since 1291³ is above
        // Integer.MAX_VALUE.
        return x * x * x;
    }
}
