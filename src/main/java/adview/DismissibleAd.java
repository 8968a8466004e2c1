/*
 * Adds a dismiss event; BaseAd calls each dismiss listener when the ad is hidden.
 */
package adview;

import adtype.Advert;

/**
 * An ad that covers the screen until the user closes it.
 */
public interface DismissibleAd extends Advert {

    void addADDismissListener(DismissListener listener);

    interface DismissListener {
        void onAdDismissed();
    }
}
