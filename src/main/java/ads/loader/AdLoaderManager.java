/*
 * Creates one AdCache and one VideoAdLoader per placement id the first time that placement is
 * used. It registers the cache, the loader and the SDK settings with that placement's
 * VideoAdCacheManager instance. Both public calls look up the placement's loader and then delegate
 * to it. The two maps are guarded by the manager's monitor through the synchronized lookups.
 */
package ads.loader;

import com.fenreria.sdk.LoaderConfig;

import java.util.HashMap;
import java.util.Map;

public class AdLoaderManager {
    private final Map<String, AdCache> cacheByPlacement;
    private final Map<String, VideoAdLoader> loaderByPlacement;

    private final AdLoaderFactory config;
    private LoaderConfig sdkSettings;

    public AdLoaderManager(AdLoaderFactory config, LoaderConfig sdkSettings) {
        this.cacheByPlacement = new HashMap<>();
        this.loaderByPlacement = new HashMap<>();

        this.config = config;
        this.sdkSettings = sdkSettings;
    }

    /**
     * The same cache instance goes both to the loader and to the placement's cache manager, so the
     * two share it.
     */
    private synchronized AdCache getCache(String placementId) {
        AdCache cache = cacheByPlacement.get(placementId);
        if (cache == null) {
            cache = new AdCache();
            cacheByPlacement.put(placementId, cache);
            VideoAdCacheManager.getInstance(placementId).setCache(cache);
        }
        return cache;
    }

    /**
     * Calls getCache while already holding the same monitor, which is reentrant. Settings are
     * passed to the cache manager before the loader is registered, and only when they are
     * non-null.
     */
    private synchronized VideoAdLoader getLoader(String placementId) {
        VideoAdLoader loader = loaderByPlacement.get(placementId);
        if (loader == null) {
            loader = new VideoAdLoader(placementId, config);
            loader.setCache(getCache(placementId));
            loaderByPlacement.put(placementId, loader);
            if (sdkSettings != null) {
                VideoAdCacheManager.getInstance(placementId).setConfig(sdkSettings);
            }
            VideoAdCacheManager.getInstance(placementId).setLoader(loader);
        }
        return loader;
    }

    public void loadAd(String placementId, AdLoadListener loadListener) {
        getLoader(placementId).loadAd(loadListener);
    }

    public void requestAd(String placementId, AdLoadListener loadListener) {
        getLoader(placementId).requestAd(loadListener);
    }
}
