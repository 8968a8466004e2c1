/*
 * Tracks the app's activities through one process-wide lifecycle callback and turns the number of
 * started activities into launch, foreground and background events for the registered AppInfo2
 * listeners. register attaches the callbacks once. After that, onActivityStarted and
 * onActivityStopped move startedCount and inBackground, created and destroyed keep createdCount
 * and the activities list in step, and resumed sets resumedActivity. All of this state lives in
 * the single InstanceHolder.instance and is changed by the framework's lifecycle calls on the main
 * thread.
 */
package app.webview.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ActivityTracker {

    /**
     * The list is synchronized so that listeners added from other threads do not race the index
     * loops below. Those loops re-read size() on each pass and skip null entries.
     */
    public List<AppInfo2> listeners = Collections.synchronizedList(new ArrayList());
    /**
     * Holder idiom: the JVM's class-initialisation lock builds instance once, when InstanceHolder
     * is first touched.
     */
    public static final class InstanceHolder {
        public static final ActivityTracker instance = new ActivityTracker();
    }

    /**
     * Set when startedCount drops to zero and cleared on the next onActivityStarted. It tells a
     * return to the foreground apart from a cold launch.
     */
    public boolean inBackground;
    /**
     * Counts activities that are between onStart and onStop. onActivityStopped keeps it from going
     * below zero.
     */
    public int startedCount;
    public ArrayList activities = new ArrayList();
    public int createdCount = 0;

    /**
     * volatile makes the flag visible across threads, and the synchronized register keeps two
     * concurrent calls from both registering.
     */
    public volatile boolean registered;

    public Activity resumedActivity;

    /**
     * Only the first call attaches the callbacks, so each lifecycle event is counted once per
     * process. Later calls, even with another Application, return at once.
     */
    public final synchronized void register(Application application) {
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        if (inBackground && createdCount == 0) {
                            for (int i = 0; i < listeners.size(); i++) {
                                AppInfo2 l = listeners.get(i);
                                if (l != null) {
                                    // listeners get no callback on creation
                                }
                            }
                        }
                        createdCount++;
                        activities.add(activity);
                    }

                    @Override
                    public final void onActivityDestroyed(Activity activity) {
                        // Clears resumedActivity only when the destroyed activity is the one held,
                        // so the field never keeps a destroyed activity.
                        if (resumedActivity != null && resumedActivity.equals(activity)) {
                            resumedActivity = null;
                        }
                        createdCount--;
                        activities.remove(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        resumedActivity = activity;
                    }

                    // There are three cases. A return from the background clears the flag and
                    // fires onForeground. The very first start (not in background, startedCount 0)
                    // fires onLaunch. Any other start is only counted. Example: A starts (0,
                    // onLaunch, count 1), then B starts (1, no event, count 2).
                    @Override
                    public void onActivityStarted(Activity activity) {
                        if (inBackground) {
                            inBackground = false;
                            for (int i = 0; i < listeners.size(); i++) {
                                AppInfo2 l = listeners.get(i);
                                if (l != null) {
                                    l.onForeground();
                                }
                            }
                        } else if (startedCount == 0) {// 冷启动
                            for (int i = 0; i < listeners.size(); i++) {
                                AppInfo2 l = listeners.get(i);
                                if (l != null) {
                                    l.onLaunch();
                                }
                            }
                        }
                        startedCount++;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Decrementing and then clamping keeps a stop that has no matching start
                        // from driving the count negative.
                        startedCount--;
                        if (startedCount < 0) {
                            startedCount = 0;
                        }
                        // When the last started activity stops, the app counts as backgrounded,
                        // and the next start takes the onForeground branch instead of onLaunch.
                        if (startedCount == 0) {
                            inBackground = true;
                            WeakReference lastActivity = new WeakReference(activity);
                            for (int i = 0; i < listeners.size(); i++) {
                                AppInfo2 l = listeners.get(i);
                                if (l != null) {
                                    l.onBackground();
                                }
                            }
                        }
                    }
                });
    }
}
