/*
 * Drives one rewarded video unit through loading, showing and playback, and reports each outcome
 * to an AdListener and to stored analytics events. load checks the unit id and the isLoading flag,
 * then startLoading either waits for SDK initialization through retryCallback or requests an ad,
 * while a 120-second timer runs alongside the request. loadCallback keeps the first session that
 * arrives during a load and attaches playbackCallback to it. show rewrites entry-id placeholders
 * in that session's urls and launches the video activity. Each path that ends a load clears
 * isLoading, stops the timer and removes retryCallback.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdModel;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.AdShowEvent;
import com.fenreria.sdk.AnalyticsEvent;
import com.fenreria.sdk.AssetCache;
import com.fenreria.sdk.InterstitialLoadEvent;
import com.fenreria.sdk.LogUtils;
import com.fenreria.sdk.RewardVideoPlayEvent;
import com.fenreria.sdk.RewardedVideo1AdObject;
import com.fenreria.sdk.RewardedVideo2AdObject;
import com.fenreria.sdk.RewardedVideo3AdObject;
import com.fenreria.sdk.RewardedVideo4AdObject;
import com.fenreria.sdk.RewardedVideoAdObject;
import com.fenreria.sdk.core.videoad.VideoAdController;
import com.fenreria.sdk.rewardedvideo.RewardedVideoCacheActivity;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ads.ActivityTracker;
import ads.AppConfig;
import ads.ErrorInfo;
import ads.FenreriaLogger;
import ads.FenreriaSdk;
import ads.InitCallback;
import ads.TrackerReporter;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import ads.loader.AdEventListener;
import ads.loader.AdLoadListener;
import ads.loader.AdLoadSession;

class RewardedAdImpl implements RewardedAd {
    /**
     * Placeholder text that replaceEntryId swaps for the caller's entry id in the loaded ad's
     * urls.
     */
    private static final String ENTRY_ID_MARKER = "XB_ENTRY_ID";

    /**
     * Passed as the adIdentity argument to every listener call made by this class.
     */
    private final AdUnit unitHolder;

    /**
     * May be null; every notify path and playback event checks it before calling.
     */
    private AdListener listener;

    /**
     * Set by startLoading and cleared by loadCallback, onTimeout or destroy; load skips new
     * requests while it is set, and late results are ignored once it is false.
     */
    private boolean isLoading = false;
    /**
     * Zero until show is first called, so show analytics are stored only after a show attempt.
     */
    private long showStartTime;
    private long loadStartTime;
    /**
     * Session delivered by loadCallback; null before loading, after close, after a playback
     * failure and after destroy.
     */
    private AdLoadSession loadedAd;

    /**
     * Controller for the current video, replaced on each successful show and released on close,
     * failure or destroy.
     */
    private VideoAdController videoController;
    /**
     * Pending 120-second timer from startTimeout, or null when none is pending.
     */
    private Disposable timeoutSubscription;

    public RewardedAdImpl(String unitId) {
        this.unitHolder = new AdUnit(unitId);
    }

    /**
     * Precondition: loadedAd must be non-null, so callers check hasLoadedAd first. A session that
     * is no longer ready counts as expired.
     */
    public boolean isAdExpired() {
        return !loadedAd.isReady();
    }

    public boolean hasLoadedAd() {
        return loadedAd != null;
    }

    /**
     * Disposing stops onTimeout from firing for a load that has already ended.
     */
    private void cancelTimeout() {
        if (timeoutSubscription != null) {
            timeoutSubscription.dispose();
            timeoutSubscription = null;
        }
    }

    /**
     * Runs 120 seconds after startTimeout. The isLoading check turns it into a no-op when a result
     * or destroy has already ended the load.
     */
    private void onTimeout(Long aLong) {
        if (!isLoading()) {
            return;
        }

        isLoading = false;
        // The timer has already emitted, so only the reference is dropped.
        timeoutSubscription = null;

        // Keeps a later SDK initialization from restarting a load that has timed out.
        FenreriaSdk.getInstance().removeInitCallback(retryCallback);

        AdLoader.getInstance().loadAd(unitHolder.getUnitId(), loadCallback);

        // A session stored before the timer fired means the load succeeded, so no timeout is
        // reported.
        if (hasLoadedAd()) {
            return;
        }

        notifyLoadFailed(AdError.TIMEOUT);
    }

    /**
     * Checks run in order: SDK initialized, no video already showing, an ad loaded, ad not
     * expired. The first check that fails picks the error for notifyShowFailed; for example, an
     * initialized SDK with no loaded ad gives code 5003 "Ad is not loaded.".
     */
    @Override
    public void show(String entryId) {
        showStartTime = System.currentTimeMillis();

        AdError error = null;
        if (!FenreriaSdk.isInitialized()) {
            error = AdError.NOT_INITIALIZED;
        } else if (VideoAdController.isShowing()) {
            error = new AdError(5009, "Ad is already showing.");
        } else if (hasLoadedAd()){
            if (!isAdExpired()) {
                // Placeholders are replaced before the end-card url is read below, so the tracker
                // receives the substituted url.
                replaceEntryId(entryId);
                AdModel ad = loadedAd.getAd();
                if (ad.getEndCard() != null && !TextUtils.isEmpty(ad.getEndCard().getUrl())) {
                    TrackerReporter.getInstance().sendTrackers(new String[]{ad.getEndCard().getUrl()});
                }
                // showAd reports its own failures; success arrives later through
                // playbackCallback.onAdShown.
                showAd();
                return;
            } else {
                error = AdError.INVALID_AD;
            }
        } else {
            error = new AdError(5003, "Ad is not loaded.");
        }

        notifyShowFailed(error);
    }

    /**
     * Calls the listener, then stores an AdShowEvent with success false and the error's code and
     * message, or 0 and null for a null error. costTime counts milliseconds since show began: a
     * show started at 1000 that fails at 1250 records 250.
     */
    protected void notifyShowFailed(AdError error) {
        if (listener != null) {
            listener.onAdShowFailed(unitHolder, error);
        }

        if (unitHolder != null && showStartTime > 0) {
            long costTime = System.currentTimeMillis() - showStartTime;
            int code = error != null ? error.getCode() : 0;
            String message = error != null ? error.getMessage() : null;
            AdShowEvent.Params params = new AdShowEvent.Params(false, code, message, costTime);
            LogUtils.saveToStore(new AnalyticsEvent[]{new AdShowEvent(unitHolder.getUnitId(), params)});
        }
    }

    /**
     * Counterpart of notifyShowFailed with success true, code 0 and no message; reached from
     * playbackCallback.onAdShown.
     */
    protected void notifyShowSucceeded() {
        if (listener != null) {
            listener.onAdShown(unitHolder);
        }

        if (unitHolder != null && showStartTime > 0) {
            long costTime = System.currentTimeMillis() - showStartTime;
            AdShowEvent.Params params = new AdShowEvent.Params(true, 0, null, costTime);
            LogUtils.saveToStore(new AnalyticsEvent[]{new AdShowEvent(unitHolder.getUnitId(), params)});
        }
    }

    @Override
    public boolean isReady() {
        // Short-circuit order keeps isAdExpired from seeing a null loadedAd.
        return hasLoadedAd() && !isAdExpired() && !VideoAdController.isShowing();
    }

    @Override
    public synchronized void load() {
        // Set before validation, so even an invalid-unit failure is stored with a cost time.
        loadStartTime = System.currentTimeMillis();

        // The unit-id check applies only when ad settings exist; with null settings any id
        // proceeds.
        if (AppConfig.getInstance().adSettings != null &&
                !AppConfig.getInstance().adSettings.isRewardedVideoWid(unitHolder.getUnitId())) {
            AdError error = AdError.INVALID_UNIT_ID;
            FenreriaLogger.logError("RewardedVideoAd", "loadAd fail: " + error);
            notifyLoadFailed(error);
            return;
        }

        // A second load while one is running is dropped without notifying the listener.
        if (isLoading()) {
            FenreriaLogger.logError("RewardedVideoAd", "loadAd, is loading, skip.");
            return;
        }

        startLoading();
    }

    private boolean isLoading() {
        return isLoading;
    }

    /**
     * Returns early for an empty entry id, a missing ad or a missing end card. Otherwise it
     * replaces every placeholder in the end-card url, each image url, each extra url and the ad
     * object's link url. With entryId " abc ", a url ending in id=XB_ENTRY_ID becomes id=abc.
     */
    private void replaceEntryId(String entryId) {
        if (TextUtils.isEmpty(entryId)) {
            return;
        }
        if (loadedAd == null) {
            return;
        }
        AdModel ad = loadedAd.getAd();
        if (ad == null) {
            return;
        }
        AdModel.AdEndCard endCard = ad.getEndCard();
        if (endCard == null) {
            return;
        }
        // Trimming happens after the emptiness check, so an id of only spaces replaces the markers
        // with an empty string.
        entryId = entryId.trim();

        String url = endCard.getUrl();
        if (url != null) {
            url = url.replace(ENTRY_ID_MARKER, entryId);
            endCard.setUrl(url);
        }

        AdModel.AdImage[] preloadResources = ad.getImages();
        if (preloadResources != null) {
            for (AdModel.AdImage res : preloadResources) {
                String[] urls = res.getUrls();
                if (urls != null) {
                    // Indexed loop, so each replacement is stored back into its array element.
                    for (int i = 0; i < urls.length; i++) {
                        if (urls[i] != null) {
                            urls[i] = urls[i].replace(ENTRY_ID_MARKER, entryId);
                        }
                    }
                }
            }
        }

        String[] monitors = ad.getExtraUrls();
        if (monitors != null) {
            for (int i = 0; i < monitors.length; i++) {
                if (monitors[i] != null) {
                    monitors[i] = monitors[i].replace(ENTRY_ID_MARKER, entryId);
                }
            }
        }

        AdObject content = ad.getAdObject();
        if (content != null && content.getLink() != null) {
            url = content.getLink().getUrl();
            if (url != null) {
                url = url.replace(ENTRY_ID_MARKER, entryId);
                content.getLink().setUrl(url);
            }
        }
    }

    private void startLoading() {
        // showAd marks the session consumed, and it stays in loadedAd until playback closes or
        // fails. A load during that window fails with code 5009.
        if (loadedAd != null && loadedAd.isConsumed()) {
            notifyLoadFailed(new AdError(5009, "Video is showing"));
            return;
        }
        // Clearing the old session lets the hasLoadedAd guards in loadCallback accept the next
        // result.
        loadedAd = null;
        isLoading = true;

        // When the SDK is not ready, the timer starts now and retryCallback reruns startLoading
        // once initialization completes. If it never completes, onTimeout reports TIMEOUT after
        // 120 seconds.
        if (!FenreriaSdk.isInitialized()) {
            FenreriaSdk.getInstance().retryPendingInit();

            startTimeout();

            FenreriaSdk.getInstance().whenInitialized(retryCallback);
            return;
        }

        // The timer starts before the request, so a request that never answers still ends in
        // onTimeout.
        startTimeout();
        // Forwards this unit and loadCallback to the loader manager's requestAd.
        AdLoader.getInstance().unregister(unitHolder.getUnitId(), loadCallback);
    }

    private void startTimeout() {
        // Any earlier timer is cancelled first, so at most one is pending. By default RxJava runs
        // timer on its computation scheduler, so onTimeout runs off the caller's thread.
        cancelTimeout();
        timeoutSubscription = Observable.timer(120, TimeUnit.SECONDS).subscribe(aLong -> RewardedAdImpl.this.onTimeout(aLong));
    }

    @Override
    public void setListener(AdListener adListener) {
        this.listener = adListener;
    }

    @Override
    public void destroy() {
        // Clearing the listener and isLoading first means late loadCallback results and playback
        // events report nothing.
        listener = null;
        loadedAd = null;
        AdLoader.getInstance().loadAd(unitHolder.getUnitId(), loadCallback);
        if (videoController != null) {
            videoController.release();
        }

        cancelTimeout();
        FenreriaSdk.getInstance().removeInitCallback(retryCallback);
        isLoading = false;
    }

    /**
     * Starts with the application context and replaces it with the activity set on AdManager or,
     * failing that, the tracker's resumed activity. It then looks up the cached video file, builds
     * the player intent, marks the session consumed and sets the showing flag before starting the
     * activity. If the ad model has no ad object, it returns without any report.
     */
    private void showAd() {
        Context context = FenreriaSdk.getInstance().getAppContext();
        if (context == null) {
            AdError error = new AdError(5003, "Sdk initialize error, context is null.");
            notifyShowFailed(error);
            return;
        }

        Activity sdkActivity = AdManager.getCurrentActivity();
        if (sdkActivity == null) {
            ActivityTracker activity = FenreriaSdk.getInstance().getActivityTracker();
            if (activity != null) {
                sdkActivity = activity.getResumedActivity();
            }
        }

        if (sdkActivity != null) {
            context = sdkActivity;
        }

        AdModel model = loadedAd.getAd();
        if (model.getAdObject() == null) {
            return;
        }

        AdAsset.Video video = loadedAd.getRequest();
        if (video == null) {
            notifyShowFailed(AdError.NOT_FILLED);
            return;
        }

        String videoUrl = video.getUrl();
        String coverImageUrl = video.getCover();
        // Interval from the ad object's time count when the object is one of the five rewarded
        // types and has a count; otherwise 0 is passed.
        int timeoutInMillis = 0;
        if (model.getAdObject() instanceof RewardedVideoAdObject) {
            timeoutInMillis = ((RewardedVideoAdObject)model.getAdObject()).getTimeCount() == null ? 0 :
                    ((RewardedVideoAdObject)model.getAdObject()).getTimeCount().getInterval();
        } else if (model.getAdObject() instanceof RewardedVideo1AdObject) {
            timeoutInMillis = ((RewardedVideo1AdObject)model.getAdObject()).getTimeCount() == null ? 0 :
                    ((RewardedVideo1AdObject)model.getAdObject()).getTimeCount().getInterval();
        } else if (model.getAdObject() instanceof RewardedVideo2AdObject) {
            timeoutInMillis = ((RewardedVideo2AdObject)model.getAdObject()).getTimeCount() == null ? 0 :
                    ((RewardedVideo2AdObject)model.getAdObject()).getTimeCount().getInterval();
        } else if (model.getAdObject() instanceof RewardedVideo3AdObject) {
            timeoutInMillis = ((RewardedVideo3AdObject)model.getAdObject()).getTimeCount() == null ? 0 :
                    ((RewardedVideo3AdObject)model.getAdObject()).getTimeCount().getInterval();
        } else if (model.getAdObject() instanceof RewardedVideo4AdObject) {
            timeoutInMillis = ((RewardedVideo4AdObject)model.getAdObject()).getTimeCount() == null ? 0 :
                    ((RewardedVideo4AdObject)model.getAdObject()).getTimeCount().getInterval();
        }
        File videoFile = AssetCache.getInstance(context)
                .get(videoUrl);
        // Only a video already in the asset cache can be played; a cache miss fails the show with
        // NOT_FILLED.
        if (videoFile == null) {
            notifyShowFailed(AdError.NOT_FILLED);
            return;
        }

        Intent intent = RewardedVideoCacheActivity.createIntent(
                context, null, null, "sharp", videoUrl,
                Uri.fromFile(videoFile).toString(), coverImageUrl, timeoutInMillis, model);
        if (intent == null) {
            notifyShowFailed(AdError.NOT_FILLED);
            return;
        }

        intent.putExtra("extra.unitid", unitHolder.getUnitId());
        // Marking the session consumed makes startLoading refuse new loads until playback closes
        // or fails.
        loadedAd.setConsumed(true);

        // Sets the shared flag that show and isReady check, so a second show reports 5009.
        VideoAdController.setShowing(true);

        // Releases a controller left over from an earlier show before it is replaced.
        if (videoController != null) {
            videoController.release();
        }
        videoController = new VideoAdController(context, loadedAd);
        videoController.start();

        LogUtils.saveToStore(new AnalyticsEvent[]{new RewardVideoPlayEvent(true , model.getSource(), null,
                model.getSessionId())});

        // Needed when context is the application context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    /**
     * Works like notifyShowFailed, but is timed from loadStartTime and stored as an
     * InterstitialLoadEvent result. A load started at 2000 that fails at 2300 records 300.
     */
    protected void notifyLoadFailed(AdError error) {
        if (listener != null) {
            listener.onAdLoadFailed(unitHolder, error);
        }

        if (unitHolder != null && loadStartTime > 0) {
            long costTime = System.currentTimeMillis() - loadStartTime;
            int code = error != null ? error.getCode() : 0;
            String message = error != null ? error.getMessage() : null;
            InterstitialLoadEvent.LoadResult params = new InterstitialLoadEvent.LoadResult(false, code, message, costTime);
            LogUtils.saveToStore(new AnalyticsEvent[]{new InterstitialLoadEvent(unitHolder.getUnitId(), params)});
        }
    }

    /**
     * Success counterpart, reached only from loadCallback.onLoaded.
     */
    protected void notifyLoadSucceeded() {
        if (listener != null) {
            listener.onAdLoaded(unitHolder);
        }

        if (unitHolder != null && loadStartTime > 0) {
            long costTime = System.currentTimeMillis() - loadStartTime;
            InterstitialLoadEvent.LoadResult params = new InterstitialLoadEvent.LoadResult(true, 0, null, costTime);
            LogUtils.saveToStore(new AnalyticsEvent[]{new InterstitialLoadEvent(unitHolder.getUnitId(), params)});
        }
    }

    /**
     * Registered through whenInitialized while the SDK is not ready. It restarts the load, which
     * then takes the initialized branch and starts a fresh timer.
     */
    private final InitCallback retryCallback = new InitCallback() {
        @Override
        public void onInitialized() {
            // Ignores an initialization that completes after timeout, error or destroy has ended
            // the load.
            if (!isLoading()) {
                return;
            }

            cancelTimeout();

            startLoading();
        }
    };

    /**
     * Accepts one result per load. Both methods return if a session is already stored or no load
     * is running; otherwise they clear isLoading, stop the timer, remove retryCallback and call
     * AdLoader.loadAd before notifying.
     */
    private final AdLoadListener loadCallback = new AdLoadListener() {
        @Override
        public void onError(ErrorInfo error) {
            if (hasLoadedAd()) {
                return;
            }

            if (!isLoading()) {
                return;
            }

            isLoading = false;

            cancelTimeout();

            FenreriaSdk.getInstance().removeInitCallback(retryCallback);

            AdLoader.getInstance().loadAd(unitHolder.getUnitId(), loadCallback);

            // Wraps the loader's ErrorInfo so the listener receives its code and message.
            notifyLoadFailed(new AdError(error));
        }

        @Override
        public void onLoaded(AdLoadSession e) {
            if (hasLoadedAd()) {
                return;
            }

            if (!isLoading()) {
                return;
            }

            isLoading = false;

            cancelTimeout();

            loadedAd = e;
            // Attaching playbackCallback here routes this session's playback events to the
            // listener.
            loadedAd.setReporter(playbackCallback);

            FenreriaSdk.getInstance().removeInitCallback(retryCallback);

            AdLoader.getInstance().loadAd(unitHolder.getUnitId(), loadCallback);

            notifyLoadSucceeded();
        }
    };

    /**
     * Each event is acted on only while its session is still the stored loadedAd, so events from a
     * cleared or replaced session are dropped.
     */
    private final AdEventListener playbackCallback = new AdEventListener() {
        @Override
        public void onAdRewarded(AdLoadSession e) {
            if (!hasLoadedAd()) {
                return;
            }

            // 只响应当前结果
            if (loadedAd != e) {
                return;
            }

            if (listener != null) {
                listener.onAdRewarded(unitHolder);
            }
        }

        @Override
        public void onAdShown(AdLoadSession e) {
            if (!hasLoadedAd()) {
                return;
            }

            // 只响应当前结果
            if (loadedAd != e) {
                return;
            }

            notifyShowSucceeded();
        }

        @Override
        public void onAdClosed(AdLoadSession e) {
            if (!hasLoadedAd()) {
                return;
            }

            // 只响应当前结果
            if (loadedAd != e) {
                return;
            }

            // The session is cleared before the listener runs, so a load started from onAdClosed
            // passes the consumed check in startLoading.
            loadedAd = null;
            videoController.release();

            if (listener != null) {
                listener.onAdClosed(unitHolder);
            }
        }

        @Override
        public void onAdFailed(AdLoadSession e, ErrorInfo error) {
            if (!hasLoadedAd()) {
                return;
            }

            // 只响应当前结果
            if (loadedAd != e) {
                return;
            }

            Objects.toString(error);
            // The session is cleared as in onAdClosed so a new load can start. The playback error
            // is then reported as a show failure.
            loadedAd = null;
            videoController.release();

            notifyShowFailed(new AdError(error));
        }

        @Override
        public void onAdClicked(AdLoadSession e) {
            if (!hasLoadedAd()) {
                return;
            }

            // 只响应当前结果
            if (loadedAd != e) {
                return;
            }

            if (listener != null) {
                listener.onAdClicked(unitHolder);
            }
        }
    };

    /**
     * Writes a debug log line, then starts the activity unless the intent is null.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
