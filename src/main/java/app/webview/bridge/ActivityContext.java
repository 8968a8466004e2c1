/*
 * Wraps an activity in a weak reference and hands it back only while it still exists and is a
 * FragmentActivity.
 */
package app.webview.bridge;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

/**
 * The web screen's activity as the JS bridge holds it, without keeping it alive.
 */
public final class ActivityContext {
    public final WeakReference<Activity> reference;

    public ActivityContext(Activity activity) {
        this.reference = new WeakReference<>(activity);
    }

    /**
     * The activity, if it is still there and can host the auth page's result.
     */
    public FragmentActivity getActivity() {
        Activity activity = reference.get();
        // Returns null both after the activity has been collected and when it is a plain Activity,
        // so callers handle both cases with one check.
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }
}
