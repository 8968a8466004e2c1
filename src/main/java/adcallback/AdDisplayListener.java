/*
 * BaseAd calls this on each registered listener when the ad is displayed.
 */
package adcallback;

/**
 * Told when an ad is on screen.
 */
public interface AdDisplayListener {

    void onAdDisplayed();
}
