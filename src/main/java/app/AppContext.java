/*
 * Process-wide holder of the Application. init stores it, registers the activity tracker with it
 * and then runs the base plugin's init. The context getters return the stored Application, which
 * is null until init has run. Activity listeners are delegated to the ActivityTracker singleton,
 * and getInstance creates an instance lazily if none exists.
 */
package app;

import android.app.Application;
import android.content.Context;

import com.bo.hooked.common.provider.ICommonProvider;

import java.util.ArrayList;
import java.util.List;

import app.plugin.BasePlugin;
import app.tracking.ActivityTracker;
import lifecycle.ActivityListener;
import locator.ServiceLocator;

/**
 * The application as the other parts reach it: its context, the common provider, and the activity
 * and fragment listeners. The common component creates it when the application attaches.
 */
public class AppContext extends BasePlugin {
    private static volatile AppContext instance;
    private final List<Object> fragments = new ArrayList<>();
    private Application application;

    public AppContext() {
        // Every construction replaces the static instance, so getInstance returns the most
        // recently built AppContext.
        instance = this;
    }

    public static AppContext getInstance() {
        // Double-checked creation under the class lock; the volatile field makes the new instance
        // visible to other threads.
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    new AppContext();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application application, Context base) {
        this.application = application;
        ActivityTracker.getInstance().register(application);
        super.init(application, base);
    }

    public Context getContext() {
        return application;
    }

    public Context getApplicationContext() {
        return application;
    }

    /**
     * Looked up on every call rather than cached, so it reflects whatever ServiceLocator holds at
     * that moment.
     */
    public ICommonProvider getCommonProvider() {
        return ServiceLocator.getInstance().getService(ICommonProvider.class);
    }

    public ActivityTracker getLifecycle() {
        return ActivityTracker.getInstance();
    }

    public void addActivityListener(ActivityListener listener) {
        ActivityTracker.getInstance().addListener(listener);
    }

    public void removeActivityListener(ActivityListener listener) {
        ActivityTracker.getInstance().removeListener(listener);
    }

    /**
     * Both methods lock this object, so concurrent register and unregister calls do not corrupt
     * the list. remove takes out one matching entry.
     */
    public synchronized void register(Object fragment) {
        fragments.add(fragment);
    }

    public synchronized void unregister(Object fragment) {
        fragments.remove(fragment);
    }
}
