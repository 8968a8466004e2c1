/*
 * Casts the input to a Map, builds a key from it with RequestBuilder.buildRequestBody, and returns
 * the ValueCache entry for that key, or null when none exists.
 */
package app.webview.bridge;

import java.util.Map;

import functions.MapFunction;

public final class ValueMapper implements MapFunction {
    @Override
    public final Object apply(Object t) {
        Map map = (Map)t;
        return ValueCache.entries.get(RequestBuilder.buildRequestBody(map));
    }
}
