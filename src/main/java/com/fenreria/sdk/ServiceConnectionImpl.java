/*
 * Passes Custom Tabs service connect and disconnect events on to a callback. The callback is held
 * through a weak reference, so the binding does not keep its owner alive.
 */
package com.fenreria.sdk;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

import java.lang.ref.WeakReference;

/**
 * The Custom Tabs service binding; hands the connected client on to its callback, held weakly.
 */
class ServiceConnectionImpl extends CustomTabsServiceConnection {
    /**
     * Weak so a bound service does not hold the callback's owner, such as an activity, in memory.
     */
    private final WeakReference<CustomTabsConnectionCallback> callbackRef;

    ServiceConnectionImpl(CustomTabsConnectionCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        // Once the callback has been collected the event is dropped.
        CustomTabsConnectionCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        CustomTabsConnectionCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onDisconnected();
        }
    }
}
