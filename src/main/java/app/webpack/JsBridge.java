/*
 * Holds one process-wide map from package path to page listeners. register, unregister and the
 * copy taken by notifyComplete all lock the same instance.
 */
package app.webpack;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webpage.WebPageEvents;

/**
 * Web pages by the path of their offline package: a page registers for its path and hears when a newer
 * package for it is ready.
 */
public class JsBridge {

    private static final JsBridge instance = new JsBridge();

    private final Map<String, List<WebPageEvents>> listeners = new HashMap<>();

    public static JsBridge getInstance() {
        return instance;
    }

    public synchronized void register(String path, WebPageEvents events) {
        // An empty path or a null listener is ignored. A listener already on the path is not added
        // again, so it hears each update once.
        if (TextUtils.isEmpty(path) || events == null) {
            return;
        }
        List<WebPageEvents> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        if (!list.contains(events)) {
            list.add(events);
        }
    }

    public synchronized void unregister(String path, WebPageEvents events) {
        List<WebPageEvents> list = listeners.get(path);
        if (list != null) {
            list.remove(events);
            // Removing the emptied list keeps paths that have no pages out of the map.
            if (list.isEmpty()) {
                listeners.remove(path);
            }
        }
    }

    /**
     * Tells the pages of path that its package was updated.
     */
    public void notifyComplete(String path) {
        List<WebPageEvents> list;
        synchronized (this) {
            List<WebPageEvents> registered = listeners.get(path);
            // Listeners are copied under the lock and called outside it. This lets a page register
            // or unregister from onComplete without a ConcurrentModificationException or a held
            // lock. An unknown path calls no one.
            list = registered == null ? new ArrayList<WebPageEvents>() : new ArrayList<>(registered);
        }
        for (WebPageEvents events : list) {
            events.onComplete();
        }
    }
}
