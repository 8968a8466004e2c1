/*
 * Wraps a streamed HTTP response, exposing its status, headers and body stream, and treats a
 * missing body as empty.
 */
package com.fenreria.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Thin view over a stream response; the body may be null, and the caller must call close when
 * done.
 */
public class HttpResponseWrapper {
    private final HttpRequest.HttpResponse<InputStream> response;
    public HttpResponseWrapper(HttpRequest.HttpResponse<InputStream> response) {
        this.response = response;
    }

    public InputStream getStream() {
        return response.body;
    }

    /**
     * Reads the remaining stream into memory, leaving it consumed; returns null when there is no
     * body.
     */
    public byte[] getBytes() throws IOException {
        return response.body != null ? StreamUtils.readBytes(response.body) : null;
    }

    public void close() {
        if (response.body != null) {
            try {
                response.body.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public int getStatusCode() {
        return response.statusCode;
    }

    /**
     * Returns 0 both for no body and when the stream throws, so 0 does not show that the body is
     * finished.
     */
    public int available() {
        if (response.body == null) return 0;
        try {
            return response.body.available();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Map<String, List<String>> getHeaders() {
        return response.headers;
    }
}
