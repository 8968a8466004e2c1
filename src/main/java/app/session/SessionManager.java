/*
 * Holds the process's one list of active SDK sessions behind a single instance. Readers get a copy
 * taken under the list's lock, so later changes leave an already returned copy untouched.
 */
package app.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.sdk.SdkSession;

/**
 * Process-wide registry of the active SDK sessions.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private final List<SdkSession> sessions = new ArrayList<SdkSession>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * A snapshot, so callers may iterate while sessions come and go.
     */
    public Collection<SdkSession> getSessions() {
        // The lock is the list itself, so any code that changes the list must take this same lock.
        synchronized (sessions) {
            return new ArrayList<SdkSession>(sessions);
        }
    }
}
