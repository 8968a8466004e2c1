/*
 * Read-only holder for a response's raw stream, its decoded result and a success flag; success is
 * a boxed Boolean and may be null.
 */
package com.fenreria.sdk;

import java.io.InputStream;

public class RawResponse {
    private InputStream stream;
    private Object result;
    private Boolean success;

    public InputStream getStream() {
        return stream;
    }

    public Object getResult() {
        return result;
    }

    public Boolean getSuccess() {
        return success;
    }
}
