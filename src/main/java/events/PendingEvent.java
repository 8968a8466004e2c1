/*
 * Work whose dispatch receives the main screen's Activity when it runs.
 */
package events;

import android.app.Activity;

/**
 * Something to do once the main screen is open.
 */
public interface PendingEvent {

    void dispatch(Activity activity);
}
