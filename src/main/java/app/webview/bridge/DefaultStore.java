package app.webview.bridge;

/**
 * The SDK's default WebView pool settings; set on the pool, its views get their own context wrapper.
 */
public final class DefaultStore {
}
