/*
 * Turns raw lifecycle events into separate hooks that are empty by default, so a subclass
 * overrides only the stages it needs. ON_ANY matches no branch and is ignored.
 */
package com.bo.hooked.common.visible;

import android.annotation.SuppressLint;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

@SuppressLint("RestrictedApi")
public class LifecycleObserverImpl implements GenericLifecycleObserver {

    /**
     * Must be the lifecycle this observer is added to, because ON_DESTROY removes the observer
     * from it.
     */
    private final Lifecycle lifecycle;

    public LifecycleObserverImpl(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Detaches before onDestroy runs, so no event after destroy reaches the hooks.
            lifecycle.removeObserver(this);
            onDestroy();
        } else if (event == Lifecycle.Event.ON_CREATE) {
            onCreate();
        } else if (event == Lifecycle.Event.ON_RESUME) {
            onResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause();
        } else if (event == Lifecycle.Event.ON_START) {
            onStart();
        } else if (event == Lifecycle.Event.ON_STOP) {
            onStop();
        }
    }

    protected void onDestroy() {
    }

    protected void onCreate() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }
}
