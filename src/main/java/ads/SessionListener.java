/*
 * Receives the app's moves to foreground and to background.
 */
package ads;

public interface SessionListener {
    void onForeground();
    void onBackground();
}
