/*
 * Runs SDK start-up. start() fetches the advertising ID on an RxJava I/O thread; then, on the main
 * thread, it marks the object initialized and asks the InitRetryLoader to fetch the remote config.
 * When the loader reports success through onReady, the listener given at construction is notified.
 * start() also installs the LogUtils stats config, whose upload URL and common parameters are read
 * from the loaded config. It adds a session listener that retries on foreground and cancels
 * waiting retries on background. resume() and the foreground handler do nothing until the
 * advertising-ID step has finished.
 */
package ads;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fenreria.sdk.AdConfig;
import com.fenreria.sdk.AnalyticsEvent;
import com.bo.hooked.common.util.HashUtils;
import com.fenreria.sdk.LogUtils;
import com.fenreria.sdk.NonceUtils;
import com.fenreria.sdk.PrefsStore;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class SdkInitializer implements InitRetryLoader.ReadyCallback {
    private final Application application;
    private final InitRetryLoader retrier;
    private final InitCallback loadedListener;
    /**
     * Set on the main thread when the advertising-ID step completes; until then, foreground and
     * resume() events leave the loader alone.
     */
    private boolean initialized = false;

    SdkInitializer(Application application, InitParams params, InitCallback loadedListener) {
        this.application = application;
        this.loadedListener = loadedListener;
        // This object is passed as the loader's ReadyCallback, so a successful config fetch ends
        // in onReady().
        retrier = new InitRetryLoader(application, params, this);
    }

    private static void logBuildInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("[FenreRia SDK]").append("\n");
        builder.append("======Build Info======").append("\n");
        builder.append("Version: ").append("0.14.5").append("\n");
        builder.append("Time: ").append("2022-08-12 15:33:54").append("\n");
        builder.append("Commit: ").append("e7e47ce").append("\n");
        builder.append("======Device Info======").append("\n");
        builder.append("OS: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")").append("\n");
        builder.append("Manufacturer: ").append(Build.MANUFACTURER).append("\n");
        builder.append("Model: ").append(Build.MODEL).append("\n");
        builder.append("GAID: ").append(AppConfig.getInstance().gaid);
    }

    /**
     * Runs on an I/O thread inside Observable.create. It first restores the saved ID so that gaid
     * has a value early, and saves the installation ID as the UID when none is stored yet. It then
     * queries the advertising ID. A thrown exception or a null Info makes gaid an empty string,
     * and that empty value overwrites both AppConfig and the saved preference. The emitter fires
     * true even when the lookup fails, so onInitResult still runs.
     */
    private static void fetchAdvertisingId(Context context, ObservableEmitter<Boolean> emitter) {
        AppConfig.getInstance().gaid = PrefsStore.getStringPref(context, "advertiser_id", null);
        if (TextUtils.isEmpty(UidStore.getUid(context))) {
            String id = InstallationId.getInstallationId(context);
            if (id != null) {
                UidStore.saveUid(context, id);
            }
        }
        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, on a device without Play services the lookup throws, info stays null, and
        // gaid becomes "".
        String gaid = info != null ? info.getId() : "";
        AppConfig.getInstance().gaid = gaid;
        PrefsStore.putStringPref(context, "advertiser_id", gaid);
        logBuildInfo(context);
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Called on the main thread after the emitter fires; the Boolean value is not used.
     * initialized is set before load() so that later foreground and resume events can drive
     * retries.
     */
    private void onInitResult(Boolean result) {
        TrackerReporter.getInstance();
        initialized = true;
        retrier.load();
    }

    private static String signParam(String key, String signKey) {
        // The hash input is the params followed directly by the secret: params "a=1" with secret
        // "s" hashes "a=1s".
        String sign = HashUtils.hash(key + signKey);
        return sign;
    }

    private void initSdkAsync() {
        // These are set synchronously, before the asynchronous step starts; on Android 12, for
        // example, the platform becomes "android_12".
        AppConfig.getInstance().version = "0.14.5";
        AppConfig.getInstance().platform = "android_" + Build.VERSION.RELEASE;
        Context context = application.getApplicationContext();
        // The returned Disposable is not kept, so this chain cannot be cancelled from here.
        Observable.<Boolean>create(emitter -> fetchAdvertisingId(context, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onInitResult);
    }

    private static void logInitSuccess(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("[FenreRia SDK]");
        builder.append("\n");
        builder.append("========== INITIALIZATION SUCCESS ==========");
        builder.append("\n");
        builder.append("======User Info======");
        builder.append("\n");
        builder.append("UserId: ");
        builder.append(UidStore.getUid(context));
        builder.append("\n");
        builder.append("======Unit Info======");
        if (AppConfig.getInstance().adSettings != null) {
            if (AppConfig.getInstance().adSettings.getFloatIconWids() != null) {
                builder.append("\n");
                builder.append("Interactives: ");
                builder.append(Arrays.toString(AppConfig.getInstance().adSettings.getFloatIconWids()));
            }
            if (AppConfig.getInstance().adSettings.getPopupBannerWids() != null) {
                builder.append("\n");
                builder.append("PopupBanners: ");
                builder.append(Arrays.toString(AppConfig.getInstance().adSettings.getPopupBannerWids()));
            }
            if (AppConfig.getInstance().adSettings.getLandingPageWids() != null) {
                builder.append("\n");
                builder.append("LandingPages: ");
                builder.append(Arrays.toString(AppConfig.getInstance().adSettings.getLandingPageWids()));
            }
            if (AppConfig.getInstance().adSettings.getRewardedVideoWids() != null) {
                builder.append("\n");
                builder.append("Rewards: ");
                builder.append(Arrays.toString(AppConfig.getInstance().adSettings.getRewardedVideoWids()));
            }
            if (AppConfig.getInstance().adSettings.getInterstitialWids() != null) {
                builder.append("\n");
                builder.append("Interstitials: ");
                builder.append(Arrays.toString(AppConfig.getInstance().adSettings.getInterstitialWids()));
            }
            if (AppConfig.getInstance().adSettings.getNativeWids() != null) {
                builder.append("\n");
                builder.append("Natives: ");
                builder.append(Arrays.toString(AppConfig.getInstance().adSettings.getNativeWids()));

            }
            if (AppConfig.getInstance().adSettings.getBannerWids() != null) {
                builder.append("\n");
                builder.append("Banners: ");
                builder.append(Arrays.toString(AppConfig.getInstance().adSettings.getBannerWids()));
            }
            if (AppConfig.getInstance().adSettings.getSplashWids() != null) {
                builder.append("\n")
                .append("Splashs: ")
                .append(Arrays.toString(AppConfig.getInstance().adSettings.getSplashWids()));
            }
        }
    }

    /**
     * Each callback reads the loader's config when it is called. Before a config loads,
     * buildUploadUrl returns null and the common params lack key and publisherName.
     */
    private void registerRequestHandler() {
        LogUtils.init(application, new LogUtils.StatsConfig() {
            @Override
            public String getProcessName() {
                return FenreriaSdk.getInstance().getProcessName();
            }

            @Override
            public String buildUploadUrl(String params) {
                AdConfig config = retrier.getConfig();
                if (config == null || config.getEasyLogInfo() == null) {
                    return null;
                }
                String protocol = config.getEasyLogInfo().getScheme();
                String host = config.getEasyLogInfo().getHost();
                String file = config.getEasyLogInfo().getPath();
                String signKey = config.getEasyLogInfo().getSecret();
                // A non-null host from ConfigCache replaces the configured one, and the emptiness
                // check below applies to whichever host is used.
                String overrideHost = ConfigCache.getInstance().getHostConfig().getEasylogHost();
                if (overrideHost != null) {
                    host = overrideHost;
                }
                if (TextUtils.isEmpty(protocol) || TextUtils.isEmpty(host)
                        || TextUtils.isEmpty(file) || TextUtils.isEmpty(signKey)) {
                    return null;
                }
                String url = null;
                // A URL construction failure, such as an unknown protocol, is swallowed and
                // becomes a null result.
                try {
                    url = new URL(protocol, host, file).toString();
                } catch (Exception e) {
                }
                if (url == null) {
                    return null;
                }
                if (params != null) {
                    String sign = signParam(params, signKey);
                    url += "?";
                    url += "sign=" + sign;
                }
                return url;
            }

            @Override
            public boolean isEventValid(AnalyticsEvent event) {
                return true;
            }

            @Override
            public Map<String, Object> getCommonParams() {
                Map<String, Object> params = new HashMap<>();
                AdConfig config = retrier.getConfig();
                if (config != null) {
                    if (config.getEasyLogInfo() != null) {
                        params.put("key", config.getEasyLogInfo().getKey());
                    }
                    params.put("publisherName", config.getPublisherName());
                }
                // The nonce and timestamp are regenerated on each call, so every upload carries
                // fresh values; uid may be null when none is stored.
                params.put("noce", NonceUtils.generate(6));
                params.put("requestMs", System.currentTimeMillis());
                String uid = UidStore.getUid(application);
                params.put("uid", uid);

                return params;
            }

            @Override
            public Map<String, String> getHeaders(String url) {
                return null;
            }
        });
    }

    @Override
    public void onReady() {
        logInitSuccess(application);
        loadedListener.onInitialized();
    }

    void start(ActivityTracker lifecycle) {
        // The ID step only starts here and finishes later, so the request handler and the session
        // listener are installed before initialized becomes true.
        initSdkAsync();
        registerRequestHandler();
        lifecycle.addSessionListener(new SessionListener() {
            @Override
            public void onForeground() {
                // Otherwise scheduleRetry uses the current failCount. After onBackground has
                // zeroed it, the delay is 0 and the loader loads at once, unless a fetch is
                // already pending.
                if (!initialized || retrier.isLoaded()) {
                    return;
                }
                retrier.scheduleRetry();
            }

            @Override
            public void onBackground() {
                // Disposes any waiting retry timer and zeroes the failure count; a fetch already
                // in flight keeps running.
                retrier.resetRetry();
            }
        });
    }

    void resume() {
        if (!initialized) {
            return;
        }
        // Defers to the loader's 200 ms check, which is skipped when a config is loaded, a fetch
        // is running or a retry timer is waiting.
        retrier.scheduleLoadDelayed();
    }
}
