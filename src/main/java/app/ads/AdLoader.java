package app.ads;

import com.fenreria.sdk.LoaderConfig;
import com.fenreria.sdk.rewardedvideo.LoaderFactory;

import ads.loader.AdLoadListener;
import ads.loader.AdLoaderManager;

/**
 * Process-wide wrapper around one AdLoadManager shared by all units.
 */
class AdLoader {
    private final AdLoaderManager loader;

    private AdLoader() {
        // All three config values are zero.
        LoaderConfig config = new LoaderConfig(0, 0, 0);
        loader = new AdLoaderManager(new LoaderFactory(), config);
    }

    public static AdLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Forwards to AdLoadManager.loadAd for the given unit and callback.
     */
    public void loadAd(String unitId, AdLoadListener callback) {
        loader.loadAd(unitId, callback);
    }

    /**
     * Despite its name, this forwards to AdLoadManager.requestAd; startLoading calls it to issue
     * the request.
     */
    public void unregister(String unitId, AdLoadListener reqCallback) {
        loader.requestAd(unitId, reqCallback);
    }

    /**
     * Static helper that contains the instance of the Singleton.
     * The initialization of INSTANCE is done just once when the class is first loaded
     */
    private static class InstanceHolder {
        /**
         * Built lazily on first use, and class loading keeps the creation thread-safe.
         */
        private static final AdLoader INSTANCE = new AdLoader();
    }
}
