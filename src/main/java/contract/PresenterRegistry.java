/*
 * Keeps presenters in one static set that is synchronized and keeps insertion order. register
 * ignores null, and registering a presenter twice keeps one entry.
 */
package contract;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The presenters whose view is in the foreground (registered on resume, removed on pause). */
public class PresenterRegistry {
    private static final Set<Presenter<?>> resumed = Collections.synchronizedSet(new LinkedHashSet<Presenter<?>>());

    public static void register(Presenter<?> presenter) {
        if (presenter != null) {
            resumed.add(presenter);
        }
    }

    public static void unregister(Presenter<?> presenter) {
        // Removing a presenter that is absent, or null, changes nothing.
        resumed.remove(presenter);
    }

    public static boolean isRegistered(Presenter<?> presenter) {
        return resumed.contains(presenter);
    }
}
