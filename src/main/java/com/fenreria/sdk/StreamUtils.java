/*
 * Byte and text helpers over java.io streams. They copy with a byte count, read a whole stream
 * into a String or byte array, write strings in a charset, and close without throwing. None of the
 * copy or read methods close the streams they are given.
 */
package com.fenreria.sdk;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StreamUtils {

    public static long copy(InputStream input, OutputStream output)
            throws IOException {
        return copyWithBufferSize(input, output, 1024 * 4);
    }

    public static int copyToInt(InputStream input, OutputStream output)
            throws IOException {
        long count = copy(input, output);
        // The copy always runs to the end of the stream; only the returned count becomes -1 once
        // more than Integer.MAX_VALUE bytes have been moved.
        return count > Integer.MAX_VALUE ? -1 : (int) count;
    }

    public static long copyWithBufferSize(InputStream input, OutputStream output, int bufferSize)
            throws IOException {
        byte[] buffer = new byte[bufferSize];
        return copyWithBuffer(input, output, buffer);
    }

    public static long copyWithBuffer(InputStream input, OutputStream output, byte[] buffer)
            throws IOException {
        long count = 0;
        int n = 0;
        // read returns -1 only at end of stream, and n may be smaller than the buffer, so only the
        // first n bytes are written and counted.
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


    public static String readString(InputStream input, String charsetName) throws IOException {
        // Charset.forName throws for an unknown or badly formed name instead of falling back to a
        // default.
        return readString(input, Charset.forName(charsetName));
    }

    public static String readString(InputStream input, Charset charset) throws IOException {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int ctr; (ctr = input.read(buffer)) != -1; ) {
            bytesOut.write(buffer, 0, ctr);
        }
        // Decoding runs once after all the bytes are collected, so a multi-byte character split
        // across two 1 KB reads still decodes correctly.
        return bytesOut.toString(charset.name());
    }


    public static byte[] readBytes(InputStream input)
            throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The returned count is not needed here because the bytes build up in output.
        copyToInt(input, output);
        return output.toByteArray();
    }



    public static Charset charsetOrDefault(Charset charset) {
        return charset != null ? charset : Charset.defaultCharset();
    }

    public static String decodeBytes(byte[] bytes, String chartsetName){
        return new String(bytes, Charset.forName(chartsetName));
    }

    public static void writeString(String content, OutputStream output, Charset charset) throws IOException {
        if(content != null) {
            // Null content writes nothing, and a null charset means the platform default.
            output.write(content.getBytes(charsetOrDefault(charset)));
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // A null argument is ignored, and an IOException from close is swallowed.
            if(closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    public static void closeQuietly(OutputStream stream) {
        // The cast selects the Closeable overload; without it this call would resolve to itself
        // and recurse.
        closeQuietly((Closeable)stream);
    }

}
