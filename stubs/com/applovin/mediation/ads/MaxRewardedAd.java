/*
 * Stand-in for com.applovin.mediation.ads.MaxRewardedAd of the AppLovin MAX SDK (not served): one
 * rewarded ad per ad unit id, answering through its listener on the main thread as the SDK does.
 * A load fails before the SDK has started and for an ad unit id that is not a MAX id (16 hex
 * digits); otherwise it fills. Showing plays a video of VIDEO_MILLIS: displayed and started, then
 * completed and rewarded, then hidden when the user closes it CLOSE_MILLIS later.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    static final long VIDEO_MILLIS = 5000;
    static final long CLOSE_MILLIS = 1000;

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;
    private boolean showing;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId, activity);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!AppLovinSdk.getInstance(activity).isInitialized()) {
                    loadFailed("SDK has not been initialized (-1)");
                } else if (adUnitId == null || !adUnitId.matches("[0-9a-fA-F]{16}")) {
                    loadFailed("Invalid ad unit id " + adUnitId + " (-5603)");
                } else {
                    // Fills every load that passes the two checks, with no network request, where
                    // the AppLovin SDK asks its servers and can fail for lack of fill.
                    loadedAd = new Ad(adUnitId);
                    if (listener != null) {
                        listener.onAdLoaded(loadedAd);
                    }
                }
            }
        });
    }

    private void loadFailed(String message) {
        loadedAd = null;
        if (listener != null) {
            listener.onAdLoadFailed(adUnitId, new Error(message));
        }
    }

    public boolean isReady() {
        return loadedAd != null && !showing;
    }

    public void showAd() {
        final MaxAd ad = loadedAd;
        if (ad == null || showing) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdDisplayFailed(ad, new Error("Ad is not ready (-24)"));
                    }
                }
            });
            return;
        }
        showing = true;
        loadedAd = null;
        // Shows no screen; timers post the callbacks and the ad hides itself CLOSE_MILLIS after
        // completion, where the AppLovin SDK shows the ad in its own activity and hides it when
        // the user closes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDisplayed(ad);
                    listener.onRewardedVideoStarted(ad);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoCompleted(ad);
                    listener.onUserRewarded(ad, new MaxReward() {
                    });
                }
            }
        }, VIDEO_MILLIS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showing = false;
                if (listener != null) {
                    listener.onAdHidden(ad);
                }
            }
        }, VIDEO_MILLIS + CLOSE_MILLIS);
    }

    /** The ad served for one load. */
    private static final class Ad implements MaxAd {
        private final String adUnitId;

        Ad(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getDspName() {
            return null;
        }

        @Override
        public String getNetworkName() {
            // Fixed here; the AppLovin SDK names the network that filled the ad.
            return "AppLovin";
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }
    }

    /** Why a load or show failed. */
    private static final class Error implements MaxError {
        private final String message;

        Error(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
