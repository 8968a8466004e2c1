package app.ads;

import ads.ErrorInfo;
import ads.AdIdentity;

/**
 * Listener used to get various notifications fired by an ad.
 *
 * Note: The adIdentity param passed to each method is the ad that the event belongs to.
 */
public interface AdListener {
    /**
     * @param adIdentity - identity of the ad
     */
    void onAdLoaded(AdIdentity adIdentity);

    /**
     * Called when ad load have failed.
     * @param adIdentity - identity of the ad
     * @param error {@link AdError}
     */
    void onAdLoadFailed(AdIdentity adIdentity, ErrorInfo error);

    /**
     * @param adIdentity - identity of the ad
     */
    void onAdShown(AdIdentity adIdentity);

    /**
     * Called when ad show have failed.
     * @param adIdentity - identity of the ad
     * @param adError {@link AdError}
     */
    void onAdShowFailed(AdIdentity adIdentity, ErrorInfo adError);

    /**
     * @param adIdentity - identity of the ad
     */
    void onAdClosed(AdIdentity adIdentity);

    /**
     * @param adIdentity - identity of the ad
     */
    void onAdClicked(AdIdentity adIdentity);

    /**
     * @param adIdentity - identity of the ad
     */
    void onAdRewarded(AdIdentity adIdentity);
}
