/*
 * Runs a rewarded video for a placement. showAd wraps the caller's listener in AllNames, fetches
 * the placement's config through AdUtils, checks that the config is on and the activity still
 * usable, and then lets AdUtils create the ad with the wrapped listener. Every event, whether
 * raised here or by the networks, reaches the caller under all of its alias names. Network
 * start-up is a separate path: preloadAd starts it, setAdCallback registers for its end and
 * isAdEnabled reports it.
 */
package com.bo.hooked.ads.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.advert.service.bean.AdConfigBean;
import com.bo.hooked.advert.service.bean.IdsBean;

import ad.AdListener;
import app.ads2.AdUtils;
import listener.ConfigListener;
import listener.InitListener;

/**
 * The ad service: starts the ad networks, and shows a placement's rewarded video from the
 * placement's config (AdUtils: config, then the network ads one after another).
 */
@Route(path = "/advert/service")
public class AdService implements IAdService {

    @Override
    public void init(Context context) {
    }

    /**
     * Fetches the placement's config and, when it is on, loads and shows its ad. The listener
     * hears each event under all of its names.
     */
    @Override
    public void showAd(final Activity activity, String scene, AdListener adListener) {
        // Wrapping first means the request and error events raised in this method also fan out to
        // every alias; a null adListener makes the wrapper drop all events while the flow still
        // runs.
        final AdListener listener = new AllNames(adListener);
        // The caller hears onAdRequest and then onAdStart before the config fetch begins.
        listener.onAdRequest();
        AdUtils.fetchConfig(scene, new ConfigListener() {
            @Override
            public void onConfigLoaded(AdConfigBean adConfigBean) {
                // A missing config counts as off; either way an error is reported instead of
                // loading.
                if (adConfigBean == null || !adConfigBean.getStatus()) {
                    listener.onAdError(new IllegalStateException("ad is off"));
                    return;
                }
                // Checked once the config is in hand, so an activity that closed in the meantime
                // gets an error rather than an ad.
                if (activity == null || activity.isFinishing()) {
                    listener.onAdError(new IllegalStateException("no activity"));
                    return;
                }
                // The wrapped listener goes to AdUtils, so network callbacks that use any single
                // name are fanned out as well.
                AdUtils.createAd(activity, adConfigBean, listener);
            }

            @Override
            public void onConfigFailed(Throwable throwable) {
                // A fetch failure reaches the caller as onAdError and then onAdFailed, with the
                // same throwable.
                listener.onAdError(throwable);
            }
        });
    }

    /** The callback hears once the ad networks have started. */
    @Override
    public void setAdCallback(InitListener cb) {
        AdUtils.addListener(cb);
    }

    /** Starts the ad networks from the launcher screen. */
    @Override
    public void preloadAd(Activity activity) {
        AdUtils.init(activity);
    }

    /** True once every ad network has started. */
    @Override
    public boolean isAdEnabled() {
        return AdUtils.isFinished();
    }

    /**
     * Hands each event on to the caller's listener under every name the event has. Each event
     * comes in under one name and goes out under all of them.
     */
    private static class AllNames implements AdListener {
        /**
         * The caller's listener; it may be null, in which case every method returns without doing
         * anything.
         */
        private final AdListener target;

        AllNames(AdListener target) {
            this.target = target;
        }

        @Override
        public void onAdRequest() {
            if (target == null) return;
            // Each incoming call produces one full set: onAdStart arrives here, and the target
            // hears onAdRequest and then onAdStart.
            target.onAdRequest();
            target.onAdStart();
        }

        @Override
        public void onAdStart() {
            onAdRequest();
        }

        @Override
        public void onAdLoaded(IdsBean ids) {
            if (target == null) return;
            target.onAdLoaded(ids);
            // onAdLoaded() with no ids comes through here as onAdLoaded(null) followed by
            // onAdLoaded().
            target.onAdLoaded();
        }

        @Override
        public void onAdLoaded() {
            onAdLoaded(null);
        }

        @Override
        public void onAdError(Throwable throwable) {
            if (target == null) return;
            target.onAdError(throwable);
            target.onAdFailed(throwable);
        }

        @Override
        public void onAdFailed(Throwable throwable) {
            onAdError(throwable);
        }

        @Override
        public void onAdShow(IdsBean ids) {
            if (target == null) return;
            target.onAdShow(ids);
            target.onAdShown(ids);
        }

        @Override
        public void onAdShown(IdsBean ids) {
            onAdShow(ids);
        }

        @Override
        public void onAdClick(IdsBean ids) {
            if (target == null) return;
            target.onAdClick(ids);
            target.onAdClicked(ids);
        }

        @Override
        public void onAdClicked(IdsBean ids) {
            onAdClick(ids);
        }

        @Override
        public void onAdDismissed(IdsBean ids) {
            if (target == null) return;
            // The order is onAdClose, onAdClosed, then onAdDismissed(ids); when the event came in
            // as onAdClose or onAdClosed, ids is null.
            target.onAdClose();
            target.onAdClosed();
            target.onAdDismissed(ids);
        }

        @Override
        public void onAdClose() {
            onAdDismissed(null);
        }

        @Override
        public void onAdClosed() {
            onAdDismissed(null);
        }

        @Override
        public void onRewardVerify(IdsBean ids, boolean verified) {
            if (target == null) return;
            // For example, onAdFinish(ids, true) from a network gives the target onRewardVerify,
            // onRewardResult, onAdRewarded and onAdFinish, each once with ids and true.
            target.onRewardVerify(ids, verified);
            target.onRewardResult(ids, verified);
            target.onAdRewarded(ids, verified);
            target.onAdFinish(ids, verified);
        }

        @Override
        public void onRewardResult(IdsBean ids, boolean verified) {
            onRewardVerify(ids, verified);
        }

        @Override
        public void onAdRewarded(IdsBean ids, boolean verified) {
            onRewardVerify(ids, verified);
        }

        @Override
        public void onAdFinish(IdsBean ids, boolean verified) {
            onRewardVerify(ids, verified);
        }

        @Override
        public void onAdEvent(IdsBean ids, String eventName, Object payload) {
            // Generic events have no aliases and pass straight through.
            if (target != null) target.onAdEvent(ids, eventName, payload);
        }
    }
}
