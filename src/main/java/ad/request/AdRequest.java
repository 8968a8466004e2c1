/*
 * Holds an ordered list of ads and loads them one at a time. load() restarts from the first ad,
 * each failure moves on to the next, and the first success ends the walk and reaches the callback.
 * When every ad has failed, or none was added, the callback hears onNoAd instead. destroy() stops
 * any further step and drops the callback.
 */
package ad.request;

import java.util.ArrayList;
import java.util.List;

import adtype.Advert;
import lifecycle.DestroyableItem;

/**
 * Load manager of one ad request: tries its ads one after another until one loads (a waterfall)
 * and tells the callback which one did, or that none did.
 */
public class AdRequest<T extends Advert> implements DestroyableItem {

    private final List<T> ads = new ArrayList<>();
    private Callback<T> callback;
    /**
     * Index of the ad that loadNext tries next, incremented as each load starts.
     */
    private int next;
    private boolean destroyed;

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    public void addAd(T ad) {
        if (ad != null) {
            ads.add(ad);
        }
    }

    public void load() {
        next = 0;
        loadNext();
    }

    private void loadNext() {
        if (destroyed) {
            return;
        }
        // With ads A and B: A's failure calls loadNext with next at 1, and B's failure calls it
        // with next at 2. That equals the size, so the walk ends in onNoAd. With no ads added,
        // onNoAd comes at once.
        if (next >= ads.size()) {
            if (callback != null) {
                callback.onNoAd();
            }
            return;
        }
        final T ad = ads.get(next++);
        ad.loadAd(new LoadCallback<Advert>() {
            @Override
            public void onAdLoaded(Advert loaded) {
                // A success that arrives after destroy is dropped. The callback receives the ad
                // from the list, not the instance handed to this load callback.
                if (!destroyed && callback != null) {
                    callback.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdLoadFailed() {
                loadNext();
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        callback = null;
        ads.clear();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    /** Outcome of the whole request. */
    public interface Callback<T> {
        void onNoAd();

        void onAdLoaded(T ad);
    }

    /** Outcome of one load. */
    public interface LoadCallback<T> {
        void onAdLoaded(T ad);

        void onAdLoadFailed();
    }
}
