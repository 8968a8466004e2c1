package com.bo.hooked.host;

import com.bo.hooked.app.HookedApplication;
import com.google.firebase.FirebaseApp;

/**
 * The app's Application as Android runs it: Android starts the manifest's FirebaseInitProvider
 * before Application.onCreate, Robolectric only after it, so the host starts FirebaseApp first,
 * as the provider would.
 */
public class HostApplication extends HookedApplication {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
