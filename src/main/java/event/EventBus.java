/*
 * A single instance maps each key to its listener list. register and unregister change the map
 * under the instance lock, while post copies the list under that lock and calls the listeners
 * after releasing it, on the posting thread.
 */
package event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** In-app events by key (e.g. "updateCoin"): listeners register for a key, post hands the value to each. */
public class EventBus {
    private static final EventBus instance = new EventBus();
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void register(String key, EventListener listener) {
        List<EventListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        // A null listener is not added, and one already present for the key is not added twice;
        // the list for the key is created either way.
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String key, EventListener listener) {
        List<EventListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(String key, Object obj) {
        List<EventListener> copy;
        synchronized (this) {
            List<EventListener> list = listeners.get(key);
            copy = list == null ? new ArrayList<EventListener>() : new ArrayList<>(list);
        }
        // Listeners run in registration order and may register or unregister during the loop
        // without affecting this round. An exception from one leaves the rest uncalled.
        for (EventListener listener : copy) {
            listener.onEventUpdate(key, obj);
        }
    }
}
