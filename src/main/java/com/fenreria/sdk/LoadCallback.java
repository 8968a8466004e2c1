/*
 * Receives either the parsed result or an error code, message and response body.
 */
package com.fenreria.sdk;

public interface LoadCallback<T> {
    void onLoaded(T result);
    void onError(int code, String message, String responseBody);
}
