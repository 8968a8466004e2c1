/*
 * Request body that carries a settable timestamp, which HeaderInterceptor sends as the h_ts header
 * in place of the current time. The string factory resolves a charset and encodes the text. The
 * byte factory covers the whole array, and the range factory builds the body that writes that
 * slice.
 */
package com.bo.hooked.common.framework.okhttp;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

public abstract class TimestampRequestBody extends RequestBody {

    private long timestamp;

    /**
     * A null media type is encoded as UTF-8. A type without a charset, such as application/json,
     * is also encoded as UTF-8 and rewritten to application/json; charset=utf-8, so the declared
     * type matches the bytes.
     */
    public static TimestampRequestBody createFromString(@Nullable MediaType mediaType, String content) {
        Charset charset = StandardCharsets.UTF_8;
        if (mediaType != null) {
            charset = mediaType.charset();
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }
        return createFromBytes(mediaType, content.getBytes(charset));
    }

    public static TimestampRequestBody createFromBytes(@Nullable final MediaType contentType, byte[] content) {
        return createFromRange(contentType, content, 0, content.length);
    }

    public static TimestampRequestBody createFromRange(@Nullable final MediaType mediaType, final byte[] bytes,
            final int offset, final int byteCount) {
        if (bytes == null) throw new NullPointerException("content == null");
        // Throws when the range leaves the array, for example offset 4 with byteCount 8 on a
        // 10-byte array.
        Util.checkOffsetAndCount(bytes.length, offset, byteCount);
        return new TimestampRequestBody() {
            @Nullable @Override public MediaType contentType() {
                return mediaType;
            }

            @Override public long contentLength() {
                return byteCount;
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                sink.write(bytes, offset, byteCount);
            }
        };
    }

    /**
     * -1 marks the length as unknown; bodies built by createFromRange report byteCount instead.
     */
    @Override public long contentLength() throws IOException {
        return -1;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
