/*
 * Single-method callback that delivers one string result to its caller.
 */
package app.advert;

/**
 * Callback with one string result (an ad agent's channel once it has started).
 */
public interface StringCallback {

    void onResult(String result);
}
