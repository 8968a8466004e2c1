/*
 * Gives each Robolectric test an Application that starts the way a device's does: the activity
 * tracker's registration flag is cleared before the base context attaches, and FirebaseApp is set
 * up before the app's own onCreate runs.
 */
package com.bo.hooked.host;

import android.content.Context;

import com.bo.hooked.app.HookedApplication;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;

import app.tracking.ActivityTracker;

/**
 * The app's Application as Android runs it: Android starts the manifest's FirebaseInitProvider
 * before Application.onCreate, Robolectric only after it, so the host starts FirebaseApp first,
 * as the provider would. Robolectric makes an Application per test where a device has one per
 * process: the process-wide ActivityTracker is made unregistered before the app's start registers
 * it, so it follows each test's Application, as it follows the device's one.
 */
public class HostApplication extends HookedApplication {
    @Override
    protected void attachBaseContext(Context base) {
        try {
            // The private field is reset by reflection. If the field is renamed or missing, the
            // start fails with IllegalStateException instead of leaving the tracker registered to
            // the previous test's Application.
            Field registered = ActivityTracker.class.getDeclaredField("registered");
            registered.setAccessible(true);
            registered.setBoolean(ActivityTracker.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
