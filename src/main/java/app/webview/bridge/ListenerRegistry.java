/*
 * Holds the single shared lists of login and session callbacks; the instance is created when its
 * holder class is first used.
 */
package app.webview.bridge;

import java.util.ArrayList;
import java.util.List;

import app.login.LoginCallback;
import app.login.SessionCallback;

/**
 * The SDK's login and session listeners.
 */
public final class ListenerRegistry {

    public static final class ListenerRegistryHolder {
        public static final ListenerRegistry INSTANCE = new ListenerRegistry();
    }

    /**
     * These are plain lists: callers add and remove directly, and a listener added twice stays in
     * the list twice.
     */
    public final List<LoginCallback> loginListeners = new ArrayList<>();
    public final List<SessionCallback> sessionListeners = new ArrayList<>();
}
