/*
 * Keeps one instance reachable statically. consumeEvents drains the pending list under its lock
 * and then runs the consumer outside that lock.
 */
package component;

import java.util.ArrayList;
import java.util.List;

import app.plugin.BasePlugin;
import events.PendingEvent;
import io.reactivex.functions.Consumer;

/**
 * The app module's component: it holds the events that wait for the main screen, which takes them
 * when it opens.
 */
public class AppComponent extends BasePlugin {
    private static volatile AppComponent instance;
    private final List<PendingEvent> pendingEvents = new ArrayList<>();

    public AppComponent() {
        // Every construction replaces the static instance, so the last AppComponent built is the
        // one getInstance returns.
        instance = this;
    }

    public static AppComponent getInstance() {
        if (instance == null) {
            synchronized (AppComponent.class) {
                if (instance == null) {
                    new AppComponent();
                }
            }
        }
        return instance;
    }

    /**
     * Hands each waiting event to the consumer, once.
     */
    public void consumeEvents(Consumer<PendingEvent> consumer) {
        List<PendingEvent> events;
        synchronized (pendingEvents) {
            // Copying and clearing under the lock hands each event out once, even with concurrent
            // callers, and the consumer runs without the lock held.
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        for (PendingEvent event : events) {
            try {
                consumer.accept(event);
            } catch (Exception e) {
                // An exception from one event is printed and the loop moves on to the next.
                e.printStackTrace();
            }
        }
    }
}
