/*
 * Tracks the application's activities through one lifecycle callback object that register
 * installs. It tells listeners when the app first comes to the foreground, goes to the background,
 * returns to the foreground, or creates an activity after all activities were destroyed while in
 * the background. Counts of started and created activities decide these moments. A list keeps the
 * live activities for finishOtherActivities, and the last resumed activity is kept for
 * getResumedActivity. One instance exists per process through the holder class, and nothing is
 * counted until register has run.
 */
package app.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import lifecycle.ActivityListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 该类是Activity生命周期的管家类
 */
public class ActivityTracker {

    /**
     * Each add or remove is synchronized on the list; the notify loops read it by index and skip
     * null entries.
     */
    private List<ActivityListener> listeners = Collections.synchronizedList(new ArrayList<ActivityListener>());
    private List<Activity> activities = new ArrayList<>();
    /**
     * 当前已启动（可见）的Activity数量
     **/
    private int startedCount;
    /**
     * Live activities seen by the callbacks; a value of zero together with fromBackground marks
     * the first creation after the app went to the background.
     */
    private int createdCount = 0;
    /**
     * 之前是否进入过后台
     */
    private boolean fromBackground;
    /**
     * 当前已经显示的Activity
     */
    private Activity resumedActivity;
    /**
     * Set inside the synchronized register so that a second call returns early instead of
     * installing a second callback object.
     */
    private volatile boolean registered;

    // Get the current instance
    public static ActivityTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The stopped activity is wrapped in a WeakReference, so a listener that keeps the reference
     * does not by itself keep the activity from being collected.
     */
    private void notifyBackground(WeakReference<Activity> reference) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onBackground(reference);
            }
        }
    }

    private void notifyForeground() {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onForeground();
            }
        }
    }

    private void notifyActivityCreated(Activity activity) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onActivityCreated(activity);
            }
        }
    }

    private void notifyReturnToForeground() {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onReturnToForeground();
            }
        }
    }

    public void addListener(ActivityListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tracks an activity that the callbacks did not see created, such as a dialog's host.
     */
    public void attach(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Calls finish on every tracked activity except the given one, compared with equals; a null
     * argument finishes them all.
     */
    public void finishOtherActivities(Activity activity) {
        for (Activity tracked : activities){
            if (activity != null && activity.equals(tracked)){
                continue;
            }
            tracked.finish();
        }
    }

    // Returns the currently resumed Activity
    public Activity getResumedActivity() {
        // Stays set after the activity pauses and is cleared only when that activity is destroyed,
        // so this can return an activity that is no longer in front.
        return resumedActivity;
    }

    // to register for callbacks and begin tracking
    public synchronized void register(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            //创建activity
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                // 刚刚从后台进入前台的时候
                if (fromBackground && createdCount == 0) {
                    // Creation runs before onActivityStarted clears fromBackground, so this fires
                    // when the app went to the background, all its activities were destroyed, and
                    // a new one is created, e.g. createdCount 0 with fromBackground true.
                    notifyActivityCreated(activity);
                }

                createdCount++;
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumedActivity != null && resumedActivity.equals(activity)) {
                    resumedActivity = null;
                }

                createdCount--;
                activities.remove(activity);
            }

            // 当前活动的Activity
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

                // 从后台进入前台
                if (fromBackground) {
                    // Clearing the flag here makes this start report a return rather than a first
                    // foreground, e.g. stopping the last activity moves the count from 1 to 0 and
                    // sets the flag, and the next start fires a return and moves the count from 0
                    // to 1.
                    fromBackground = false;
                    notifyReturnToForeground();

                    // 从无到有，进入前台
                } else if (startedCount == 0) {
                    // Because every stop that brings the count to zero sets fromBackground, this
                    // branch fires only on the first start after register.
                    notifyForeground();
                }

                startedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;

                // Clamps at zero, as when register runs after an activity has already started and
                // its stop arrives without a counted start.
                if (startedCount < 0) {
                    startedCount = 0;
                }

                // Zero started activities means none is visible, and setting fromBackground here
                // is what lets the next start report a return to the foreground.
                if (startedCount == 0) {
                    fromBackground = true;

                    //进入后台
                    notifyBackground(new WeakReference<Activity>(activity));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 通过 Holder 来创建单例模式
     */
    private static final class InstanceHolder {
        /**
         * Created on first access to InstanceHolder, which Java class initialization runs exactly
         * once.
         */
        private static final ActivityTracker instance = new ActivityTracker();
    }
}
