/*
 * Follows activity lifecycle callbacks to tell when the app moves between foreground and
 * background. It counts started activities and keeps a weak reference to the resumed one. The
 * first start dispatches onForeground to every registered SessionListener, and the stop that
 * empties the started list dispatches onBackground, in registration order. Created activities are
 * tracked separately, and lastCreatedTime stamps the latest creation. Callbacks arrive only once
 * an instance is registered with the application.
 */
package ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak so a finished activity can still be garbage collected; cleared on pause, so
     * getResumedActivity returns null from any pause until the next resume.
     */
    private WeakReference<Activity> resumedActivity;
    private final List<Activity> createdActivities = new LinkedList<>();
    private final List<Activity> startedActivities = new LinkedList<>();
    private final List<SessionListener> sessionListeners = new LinkedList<>();

    long lastCreatedTime;

    public ActivityTracker(Context context) {
        context.getApplicationContext();
    }

    private void dispatchBackground() {
        // Listeners are copied to an array first, so a listener that registers another during
        // dispatch does not break the loop.
        SessionListener[] array = sessionListeners.toArray(new SessionListener[0]);
        for (SessionListener listener : array) {
            listener.onBackground();
        }
    }

    private void dispatchForeground() {
        SessionListener[] array = sessionListeners.toArray(new SessionListener[0]);
        for (SessionListener listener : array) {
            listener.onForeground();
        }
    }

    public Activity getResumedActivity() {
        return resumedActivity != null ? resumedActivity.get() : null;
    }

    public void addSessionListener(SessionListener listener) {
        sessionListeners.add(listener);
    }

    public boolean hasStartedActivity() {
        return startedActivities.size() > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        lastCreatedTime = System.currentTimeMillis();
        createdActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        long startTime = System.currentTimeMillis();
        startedActivities.add(activity);

        long ts = System.currentTimeMillis();
        // A size of 1 right after adding marks the move from zero visible activities to one;
        // starting a second while one is visible gives size 2 and no event.
        if (startedActivities.size() == 1) {
            dispatchForeground();
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivity != null) {
            // Clears whichever activity is paused, since the next resume sets a fresh reference
            // anyway.
            resumedActivity.clear();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        long stopTime = System.currentTimeMillis();
        startedActivities.remove(activity);

        // Removing an activity that was never added leaves the size unchanged; with one started
        // activity, its stop brings the size to 0 and background fires.
        if (startedActivities.size() <= 0) {
            long ts = System.currentTimeMillis() - stopTime;
            dispatchBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities.remove(activity);
    }

}
