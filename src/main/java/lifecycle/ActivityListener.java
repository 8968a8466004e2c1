package lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * App foreground/background callbacks sent by ActivityTracker; each has an empty default.
 */
public interface ActivityListener {

    /**
     * The first activity created after the app had gone to the background.
     */
    default void onActivityCreated(Activity activity) {
    }

    /**
     * The app became visible for the first time.
     */
    default void onForeground() {
    }

    /**
     * The app became visible again after being in the background.
     */
    default void onReturnToForeground() {
    }

    /**
     * The last started activity stopped; the reference is to that activity.
     */
    default void onBackground(WeakReference<Activity> activity) {
    }
}
