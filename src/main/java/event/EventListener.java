/*
 * Called by EventBus.post on the posting thread with the key and the value that were posted.
 */
package event;

/** Receives the events posted under a key it registered for. */
public interface EventListener {
    void onEventUpdate(String key, Object obj);
}
