/*
 * Process-wide singleton created lazily from any context. It keeps only the application context,
 * and prefetch starts no work.
 */
package com.fenreria.sdk;

import android.content.Context;

/**
 * Manager of the SDK's offline ad pages, started once the SDK is initialized. It holds no page
 * loader, so prefetch fetches no pages.
 */
public class AdLoader {
    private static AdLoader instance;

    private final Context context;

    private AdLoader(Context context) {
        // Stores the application context, so an activity passed to getInstance is never kept by
        // the singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that two threads racing on the first call still get one instance. The
     * context of every later call is ignored.
     */
    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader(context);
        }
        return instance;
    }

    /**
     * Fetches the offline pages of the configured landing-page units: none, as there is no page loader.
     */
    public void prefetch() {
    }
}
