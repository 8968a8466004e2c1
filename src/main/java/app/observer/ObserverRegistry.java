/*
 * Keeps one list item's cell listeners in registration order and matches them by equals; nothing
 * here notifies them.
 */
package app.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * The cell listeners registered on one list item.
 */
public class ObserverRegistry {
    private final List<CellListener> observers = new ArrayList<>();

    public boolean isRegistered(CellListener observer) {
        return observers.contains(observer);
    }

    /**
     * A listener added twice is kept twice, so it needs two unregister calls before it is gone.
     */
    public void registerObserver(CellListener observer) {
        observers.add(observer);
    }

    public void unregisterObserver(CellListener observer) {
        observers.remove(observer);
    }
}
