/*
 * Checked error with a fixed message for a bridge request that cannot be parsed.
 */
package com.fenreria.sdk.core.webview.jsbridge;

/**
 * Thrown when a JS bridge request cannot be parsed.
 */
public class JsBridgeException extends Exception {
    public JsBridgeException() {
        super("invalid js request");
    }
}
