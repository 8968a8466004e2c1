/*
 * Declares one no-argument refresh method, used as the hook for token changes.
 */
package app.webview.bridge;

/**
 * Something that reloads its state when the SDK's token changes.
 */
public interface Refreshable {
    void refresh();
}
