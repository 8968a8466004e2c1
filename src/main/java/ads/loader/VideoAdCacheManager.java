/*
 * Per-placement controller that keeps a cache topped up. A periodic timer calls checkPreload,
 * which drops expired items and asks the loader to preload when the cache holds fewer items than
 * the configured size. The timer follows app visibility through a session listener registered at
 * construction: going to the foreground purges expired items and restarts the timer, and going to
 * the background disposes it. Cache and loader are injected through setters and must be set before
 * the timer or the checks run; otherwise the checks only log errors.
 */
package ads.loader;

import androidx.annotation.NonNull;

import com.fenreria.sdk.LoaderConfig;
import com.fenreria.sdk.VideoAdItem;

import ads.ActivityTracker;
import ads.FenreriaLogger;
import ads.FenreriaSdk;
import ads.SessionListener;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class VideoAdCacheManager {

    /**
     * Shared across threads through getInstance, which locks on this map. Entries are never
     * removed here, so each placement keeps its manager.
     */
    private static final Map<String, VideoAdCacheManager> instances = new HashMap<>();

    private final String tag;
    private final SessionListener lifecycleCallback = new SessionListener() {
        @Override
        public void onForeground() {
            removeExpired();
            scheduleTimer();
        }

        @Override
        public void onBackground() {
            cancelTimer();
        }
    };
    private final String placementId;
    private AdCache cacheStore;
    private VideoAdLoader loader;
    private LoaderConfig config;
    private Disposable timer;


    private VideoAdCacheManager(String placementId) {
        this.placementId = placementId;
        config = new LoaderConfig();
        tag = "VideoAdCacheManager-" + placementId;

        ActivityTracker appLifecycle = FenreriaSdk.getInstance().getActivityTracker();
        if (appLifecycle != null) {
            appLifecycle.addSessionListener(lifecycleCallback);
        } else {
            FenreriaLogger.logError(tag, "init AppLifecycle is null." + placementId);
        }
    }

    /**
     * 获取对应 placementId 的缓存管理实例
     */
    public static VideoAdCacheManager getInstance(String placementId) {
        // Holding the lock across lookup and creation ensures that two callers for the same
        // placement get the same instance.
        synchronized (instances) {
            //根据placementId，得到VideoAdCacheManager对象
            VideoAdCacheManager instance = instances.get(placementId);
            if (instance != null) {
                return instance;
            }
            VideoAdCacheManager cacheManager = new VideoAdCacheManager(placementId);
            instances.put(placementId, cacheManager);
            return cacheManager;
        }
    }

    private void removeExpired() {
        if (cacheStore == null) {
            FenreriaLogger.logError(tag, "checkCache, cache not inited");
            return;
        }

        // Iterates over a copy so that items can be removed from the cache during the loop.
        List<VideoAdItem> all = cacheStore.copyAll();
        for (VideoAdItem ad : all) {
            if (ad.isExpired()) {
                cacheStore.remove(ad);
            }
        }
    }

    private void onTimerTick(Long aLong) {
        checkPreload();
    }

    private void scheduleTimer() {
        if (!loader.isReady()) return;
        int interval = config.getPreloadInterval();
        // Intervals under 10 seconds disable the timer; e.g. 5 schedules nothing, while 30 ticks
        // every 30 seconds after a first 30-second delay.
        if (interval < 10) return;

        // Disposing the old subscription first keeps at most one timer running.
        if (timer != null) {
            timer.dispose();
        }
        timer = Observable.interval(interval, interval, TimeUnit.SECONDS, Schedulers.computation())
                .subscribe(this::onTimerTick);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    public void setConfig(@NonNull LoaderConfig config) {
        this.config = config;
    }

    void setCache(AdCache cache) {
        this.cacheStore = cache;
    }

    void setLoader(VideoAdLoader loader) {
        this.loader = loader;
    }

    /**
     * 恢复定时器(已经被取消)
     */
    void resumeTimer() {
        // An existing subscription means the timer is already running; otherwise it is restarted
        // only while an activity has been started.
        if (timer != null) return;
        ActivityTracker appLifecycle = FenreriaSdk.getInstance().getActivityTracker();
        if (appLifecycle != null && appLifecycle.hasStartedActivity()) {
            scheduleTimer();
        }
    }

    /**
     * 执行检查预加载逻辑
     * timer安排要执行
     */
    public void checkPreload() {
        //这里将所有过期的广告都删除了。。。
        removeExpired();

        if (cacheStore == null) {
            FenreriaLogger.logError(tag, "checkPreload, cache not inited");
        } else if (loader == null) {
            FenreriaLogger.logError(tag, "checkPreload, loader not inited");
        } else {
            //缓存数量不足时开始预加载
            if (cacheStore.size() < config.getCacheSize()) {
                int size = cacheStore.size();
                int targetSize = config.getCacheSize();

                loader.startPreload();

            }else {
                int size = cacheStore.size();
                int target = config.getCacheSize();

            }
        }
   }

    public LoaderConfig getConfig() {
        return config;
    }

}
