package ads;

/**
 * Callbacks for one ad instance; only load and reward also carry the ad item.
 */
public interface AdEventListener {
    void onAdLoaded(AdInstance adInstance, AdItem ad);
    void onAdShown(AdInstance adInstance);
    void onAdClicked(AdInstance adInstance);
    void onAdRewarded(AdInstance adInstance, AdItem item);
    void onAdClosed(AdInstance adInstance);
}
