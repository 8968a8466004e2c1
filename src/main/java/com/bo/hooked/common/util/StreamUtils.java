/*
 * Reads an InputStream to its end into a byte array in 1024-byte chunks. Any failure while reading
 * returns null rather than a partial array, and the input stream is left open for the caller to
 * close.
 */
package com.bo.hooked.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static byte[] readStreamToBytes(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] cache = new byte[1024];
        int len;
        byte[] bytes = null;
        try {
            while ((len = is.read(cache)) != -1) {
                baos.write(cache, 0, len);
            }
            baos.flush();
            bytes = baos.toByteArray();
        } catch (Throwable e) {

        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }
}
