/*
 * Lifecycle hooks a web session implements; no call order is enforced here.
 */
package app.webview.bridge;

public interface WebLifecycle {
    void onResumeSession();

    void onPauseSession();

    void onDestroySession();
}
