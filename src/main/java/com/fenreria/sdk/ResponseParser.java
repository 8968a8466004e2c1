/*
 * Single-method parser contract used with HttpRequests.
 */
package com.fenreria.sdk;

import com.google.gson.JsonElement;

/**
 * Turns the JSON reply of an SDK server call into its result type.
 */
public interface ResponseParser<T> {
    T parse(JsonElement jsonElement);
}
