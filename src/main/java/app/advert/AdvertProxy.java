/*
 * Bridges the listener interfaces of one Advert to an AdListener, tagging each event with the unit
 * given at construction. Fail maps to onAdError, click to onAdClick, display to onAdShow, dismiss
 * to onAdDismissed and reward to onRewardVerify. Building the proxy reports the load at once. One
 * proxy can be added as every kind of listener of the same ad.
 */
package app.advert;

import com.bo.hooked.advert.service.bean.IdsBean;

import ad.AdListener;
import adcallback.AdDisplayListener;
import adtype.Advert;
import adtype.RewardAd;
import adview.DismissibleAd;

/**
 * Made for an ad once it has loaded: tells the ad service's listener so, then hands each event
 * of the ad on to it (the service passes each on under all of the event's names).
 */
public class AdvertProxy implements Advert.FailListener, Advert.ClickListener, AdDisplayListener,
        DismissibleAd.DismissListener, RewardAd.RewardVerifyListener {

    private final IdsBean adInfo;
    private final AdListener listener;

    public AdvertProxy(IdsBean adInfo, AdListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
        // A null listener turns every event, including this load report, into a no-op.
        if (listener != null) {
            listener.onAdLoaded(adInfo);
        }
    }

    @Override
    public void onAdFailed(Throwable throwable) {
        if (listener != null) {
            listener.onAdError(throwable);
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClick(adInfo);
        }
    }

    @Override
    public void onAdDisplayed() {
        if (listener != null) {
            listener.onAdShow(adInfo);
        }
    }

    @Override
    public void onAdDismissed() {
        if (listener != null) {
            listener.onAdDismissed(adInfo);
        }
    }

    @Override
    public void onRewardVerify(boolean verified) {
        if (listener != null) {
            listener.onRewardVerify(adInfo, verified);
        }
    }
}
