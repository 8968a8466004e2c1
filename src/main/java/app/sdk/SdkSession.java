/*
 * Describes an active SDK session by its id and watched view. Actions reach its script side
 * through the bridge as an action string plus a timestamp, in a plain or a guarded form.
 */
package app.sdk;

import android.view.View;

/**
 * One active SDK session: its id, the view it watches and the bridge actions are sent through.
 */
public interface SdkSession {

    String getId();

    View getView();

    Bridge getBridge();

    /**
     * Channel into the session's script side.
     */
    interface Bridge {

        void sendAction(String action, long timestamp);

        void sendGuardedAction(String action, long timestamp);
    }
}
