/*
 * Gson-bound cache settings of one placement, read from the config. All fields stay at their
 * defaults when a key is absent.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Cache settings of one rewarded video placement: how many videos to keep ready, the preload
 * interval in seconds, and whether a request may go to the network when the cache is empty.
 */
public class LoaderConfig {
    /**
     * Only Gson sets this; the three-argument constructor leaves it null.
     */
    @SerializedName("unit_id")
    private String placementId;
    @SerializedName("cache_size")
    private int cacheSize;
    @SerializedName("preload_interval")
    private int preloadInterval;
    /**
     * 1 serves requests from the cache only; 0 lets them load from the network.
     */
    @SerializedName("cache_only")
    private int cacheOnly;

    /**
     * Lets Gson create instances; every value stays zero or null until filled.
     */
    public LoaderConfig() {
    }

    /**
     * For built-in defaults with no placement id.
     */
    public LoaderConfig(int cacheSize, int preloadInterval, int cacheOnly) {
        this.cacheSize = cacheSize;
        this.preloadInterval = preloadInterval;
        this.cacheOnly = cacheOnly;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getPreloadInterval() {
        return preloadInterval;
    }

    public boolean isEmptyCacheAllowed() {
        // Any value other than 0, such as 1 or 2, forbids network loads; a missing key reads as 0
        // and allows them.
        return cacheOnly == 0;
    }
}
