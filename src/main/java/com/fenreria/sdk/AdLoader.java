package com.fenreria.sdk;

import android.content.Context;

/**
 * Manager of the SDK's offline ad pages, started once the SDK is initialized. The page loading
 * behind it (PageLoader, AdPreloader and their page cache) is not part of this build, so prefetch
 * has no pages to fetch.
 */
public class AdLoader {
    private static AdLoader instance;

    private final Context context;

    private AdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader(context);
        }
        return instance;
    }

    /**
     * Fetches the offline pages of the configured landing-page units; none without a page loader.
     */
    public void prefetch() {
    }
}
