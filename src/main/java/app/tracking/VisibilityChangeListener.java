/*
 * Receives the new visibility each time a VisibilityNotifier subclass reports a change.
 */
package app.tracking;

public interface VisibilityChangeListener {
    void onVisibilityChanged(boolean visible);
}
