/*
 * Keeps an ordered list of load listeners, ignoring null and any listener already present by
 * equals.
 */
package app.listeners;

import java.util.ArrayList;
import java.util.List;

import listener.ListenerCallback;

/** Load listeners shared by the mining page's bindings. */
public class ListenerHub {
    private final List<ListenerCallback> listeners = new ArrayList<>();

    public void addListener(ListenerCallback listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
