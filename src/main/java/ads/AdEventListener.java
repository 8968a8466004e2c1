/*
 * Callbacks an ad instance reports for its load, show, click, reward and close events.
 */
package ads;

import adtype.Advert;

public interface AdEventListener {
    void onAdLoaded(Advert adInstance, AdItem ad);
    void onAdShown(Advert adInstance);
    void onAdClicked(Advert adInstance);
    void onAdRewarded(Advert adInstance, AdItem item);
    void onAdClosed(Advert adInstance);
}
