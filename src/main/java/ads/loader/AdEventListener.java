package ads.loader;

import ads.SdkError;

/**
 * Lifecycle callbacks for one ad session, from load to close.
 */
public interface AdEventListener {
    void onAdLoaded(AdLoadSession session);
    void onAdShown(AdLoadSession session);
    void onAdClicked(AdLoadSession session);
    void onAdFailed(AdLoadSession session, SdkError error);
    void onAdClosed(AdLoadSession session);
}
