package app.webview.bridge;

/**
 * A Refreshable that the SDK refreshes by itself whenever a token is saved; instances are kept in
 * UserListenerRegistry under this interface.
 */
public interface AutoRefreshable extends Refreshable {
}
