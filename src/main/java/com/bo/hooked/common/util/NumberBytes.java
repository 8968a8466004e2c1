/*
 * Turns numbers into fixed-length signed byte arrays. Each position maps a small integer x to the
 * cube of x modulo 127, cast to a byte and negated at even positions.
 */
package com.bo.hooked.common.util;

public class NumberBytes {
    /**
     * Uses the decimal digits of value, keeping only the last fixLen when there are more, and pads
     * with zero digits. For 42 with fixLen 4 the result is {-64, 8, 0, 0}.
     */
    public static byte[] toSignedDigitBytes(long value, int fixLen) {
        String s = String.valueOf(value);
        int vLen = s.length();
        if (vLen > fixLen) {
            s = s.substring(vLen - fixLen, vLen);
        }
        int len = s.length();
        byte[] bs = new byte[fixLen];
        for (int i = 0; i < fixLen; ++i) {
            int d = 0;
            if (i < len) {
                // A negative value puts '-' at index 0, which Integer.parseInt rejects with a
                // NumberFormatException.
                String ts = String.valueOf(s.charAt(i));
                d = Integer.parseInt(ts);
            }
            byte b = toCubeByte(d);
            if (i % 2 == 0) {
                b = (byte) -b;
            }
            bs[i] = b;
        }
        return bs;
    }

    /**
     * Uses the consecutive integers from, from+1 and so on, and parity follows the integer itself,
     * not its array index: from 3 with fixLen 2 gives {27, -64}.
     */
    public static byte[] toSignedRangeBytes(int from, int fixLen) {
        byte[] bs = new byte[fixLen];
        for (int i = from; i < from + fixLen; ++i) {
            byte b = toCubeByte(i);
            if (i % 2 == 0) {
                b = (byte) -b;
            }
            bs[i - from] = b;
        }
        return bs;
    }

    private static byte toCubeByte(int x) {
        return (byte) (MathUtils.cube(x) % 127);
    }
}
