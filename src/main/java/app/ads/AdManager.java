package app.ads;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per unit id and forwards all calls to the rewarded ad implementation.
 */
public class AdManager implements RewardedAd {
    /**
     * Guarded by its own monitor in getInstance and destroy; HashMap is not thread-safe.
     */
    private static final Map<String, AdManager> instances = new HashMap<>();
    /**
     * Held weakly so a finished activity can still be garbage collected.
     */
    private static WeakReference<Activity> activityRef;

    private final String unitId;

    private final RewardedAd delegate;

    private AdManager(String unitId) {
        this.unitId = unitId;
        delegate = new RewardedAdImpl(unitId);
    }
    /**
     *
     * @param unitId the ad unit id
     * @return A {@link AdManager} instance.
     */
    public static AdManager getInstance(String unitId) {
        // The lookup and the insert happen under one lock, so two threads asking for the same id
        // get the same instance.
        synchronized (instances) {
            AdManager instance = instances.get(unitId);
            if (instance != null) {
                return instance;
            }
            instance = new AdManager(unitId);
            instances.put(unitId, instance);
            return instance;
        }
    }

    /**
     * Set current activity, used for startActivity
     *
     * @param activity Top activity of your app; null is ignored
     */
    public static void setCurrentActivity(Activity activity) {
        // A null activity leaves the previous reference in place.
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Get current activity, used for startActivity
     *
     * @return Top activity of your app, or null
     */
    public static Activity getCurrentActivity() {
        // Returns null if no activity was set or if it has already been collected.
        Activity activity = activityRef == null ? null : activityRef.get();

        return activity;
    }

    @Override
    public void show(String entryId) {
        delegate.show(entryId);
    }

    @Override
    public void load() {
        delegate.load();
    }

    @Override
    public void setListener(AdListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public void destroy() {
        // After this call, getInstance with the same id builds a new instance with a fresh
        // delegate.
        synchronized (instances) {
            instances.remove(unitId);
        }
        delegate.destroy();
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }
}
