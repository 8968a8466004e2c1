/*
 * Controls one rewarded video show. The video screen forwards play, complete, click, fail and
 * close events here, and each one fires the ad's tracker urls and the session's reporter. Static
 * fields track the current controller and a showing flag, so start() must run before the screen
 * looks the controller up. Release clears both and ends the session.
 */
package com.fenreria.sdk.core.videoad;

import android.content.Context;

import com.fenreria.sdk.AdModel;
import com.fenreria.sdk.AnalyticsEvent;
import com.fenreria.sdk.LogUtils;
import com.fenreria.sdk.RewardVideoFinishEvent;

import ads.MarketLauncher;
import ads.TrackerReporter;
import ads.loader.AdError;
import ads.loader.AdEventListener;
import ads.loader.AdLoadSession;

/**
 * Drives one rewarded video show: the video screen reports its events here, and the controller
 * sends the ad's tracking pings and tells the session's reporter. Only one video shows at a time.
 */
public class VideoAdController {
    /**
     * Set from outside through setShowing and cleared only when the current controller is
     * released.
     */
    private static boolean showing;
    /**
     * Read by the video screen on each event, so a released controller stops getting them.
     */
    private static VideoAdController current;

    private final Context context;
    /**
     * Nulled by release, so later events do nothing.
     */
    private AdLoadSession session;
    /**
     * Set in onShown; if onShown never ran, onCompleted measures from zero.
     */
    private long startTime;
    /**
     * Guards against paying the reward twice when completion fires again.
     */
    private boolean rewarded;

    public VideoAdController(Context context, AdLoadSession session) {
        this.context = context;
        this.session = session;
    }

    public static boolean isShowing() {
        return showing;
    }

    public static void setShowing(boolean isShowing) {
        showing = isShowing;
    }

    /**
     * The controller of the video now showing, or null.
     */
    public static VideoAdController getCurrent() {
        return current;
    }

    public void start() {
        // Must run before the screen opens, or its events find no controller.
        current = this;
    }

    public void release() {
        // An older controller being released must not clear a newer one's state.
        if (current == this) {
            current = null;
            showing = false;
        }
        session = null;
    }

    private AdEventListener reporter() {
        // The session's reporter may be null; every caller checks before use.
        return session != null ? session.getReporter() : null;
    }

    private static void ping(String[] urls) {
        // A null or empty list sends nothing.
        if (urls != null && urls.length > 0) {
            TrackerReporter.getInstance().sendTrackers(urls);
        }
    }

    /**
     * The video has started playing.
     */
    public void onShown() {
        if (session == null) {
            return;
        }
        // Marks the play start for the play time in onCompleted.
        startTime = System.currentTimeMillis();
        // Sends the ad's extra tracker urls at show time.
        ping(session.getAd().getExtraUrls());
        if (reporter() != null) {
            reporter().onAdShown(session);
        }
    }

    /**
     * The video has played to its end: the reward is earned once.
     */
    public void onCompleted() {
        // A repeat completion is ignored, so the reward is reported at most once.
        if (session == null || rewarded) {
            return;
        }
        rewarded = true;
        AdModel ad = session.getAd();
        ping(ad.getCompleteUrls());
        // Whole seconds, truncated; 30,900 ms of play gives 30.
        long playSeconds = (System.currentTimeMillis() - startTime) / 1000;
        // The finish event carries the ad's source, the play time and its session id.
        LogUtils.saveToStore(new AnalyticsEvent[]{new RewardVideoFinishEvent(ad.getSource(), null,
                playSeconds, null, ad.getSessionId())});
        if (reporter() != null) {
            reporter().onAdRewarded(session);
        }
    }

    public void onClicked() {
        if (session == null) {
            return;
        }
        AdModel ad = session.getAd();
        ping(ad.getClickUrls());
        // Opens the ad's click target after the click trackers are sent.
        MarketLauncher.openClickAction(context, ad);
        if (reporter() != null) {
            reporter().onAdClicked(session);
        }
    }

    public void onFailed(int code, String message) {
        // Kept in a local because release nulls the field.
        AdLoadSession s = session;
        if (s != null && s.getReporter() != null) {
            s.getReporter().onAdFailed(s, new AdError(code, message));
        }
        // Failure ends the show, so the static state is cleared too.
        release();
    }

    public void onClosed() {
        // Same order as a failure: report first, then release.
        AdLoadSession s = session;
        if (s != null && s.getReporter() != null) {
            s.getReporter().onAdClosed(s);
        }
        release();
    }
}
