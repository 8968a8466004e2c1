/*
 * Preloads cached offline ad pages in the background whenever the app leaves the foreground. The
 * constructor registers activity callbacks only in the main process. Those callbacks count started
 * activities and call preloadAds when the count reaches zero, at most once every two hours.
 * preloadAds collects cached configs that have an HTML path and orders them by file modification
 * time. It drops configs that are fresh or that the loader declines, then hands the rest to
 * loadNext. loadNext loads pages one at a time and clears the running flag when the list runs out.
 */
package com.fenreria.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdPreloader {

    private static final String TAG = "AdPreloader";

    /**
     * Application context, left null when no Application is passed; preloadAds uses it for the
     * network check.
     */
    private Context appContext;
    /**
     * Set by preloadAds and cleared only by loadNext once the page chain ends, so a second preload
     * cannot start while one is still loading.
     */
    private boolean running = false;
    private long lastRefreshTime = 0;
    /**
     * Time of the last background-triggered preload, compared against a two-hour window; a first
     * preloadAds call also sets it, which delays the next automatic run.
     */
    private long lastSessionTime = 0;
    private AdLoader adManager;
    private AdCache adCache;

    public AdPreloader(Application app, AdLoader adManager, AdCache adCache) {
        if (app != null) {
            appContext = app.getApplicationContext();
            // In any other process the callbacks are never registered, so no automatic preload
            // happens there.
            if (AppUtils.isMainProcess(appContext)) {
                app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        }
        this.adManager = adManager;
        this.adCache = adCache;
    }

    /**
     * Field initializers run before the constructor body, so this object already exists when the
     * constructor registers it.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Number of started minus stopped activities; zero means no activity is visible.
        private int activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            boolean inForeground = (activityCount > 0);

            if (!inForeground) {
                // from foreground to background, refresh offline data at most every two hours
                long currentTime = System.currentTimeMillis();
                // 7200000 ms is two hours. If the last session was 90 minutes ago this is skipped;
                // at 121 minutes it preloads. While lastSessionTime is 0, the first backgrounding
                // always qualifies.
                if (currentTime - lastSessionTime > 7200000L) {
                    lastSessionTime = currentTime;
                    preloadAds();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Recurses through the load callbacks, so each page starts only after the previous one
     * succeeds or fails, and a failure does not stop the chain.
     */
    private void loadNext(final Iterator<OfflineConfig> iterator) {
        if (!iterator.hasNext()) {
            setRunning(false);
            return;
        }
        final OfflineConfig config = iterator.next();
        adManager.preloadPage(config.getHtmlUrl(), new PageLoader.LoadCallback() {
            @Override
            public void onSuccess(String url, String path) {
                loadNext(iterator);
            }

            @Override
            public void onFailure(String url) {
                loadNext(iterator);
            }
        });
    }

    private void setRunning(boolean refreshing) {
        this.running = refreshing;
    }

    /**
     * Fresh means the HTML asset was updated less than 3600000 ms (one hour) ago; for example, 30
     * minutes ago is fresh and 61 minutes ago is not.
     */
    private static boolean isAdFresh(OfflineConfig config) {
        if (config == null) {
            return false;
        }
        OfflineConfig.AssetConfig assetConfig = config.getHtml();
        if (assetConfig == null) {
            return false;
        }
        long updateTime = assetConfig.getUpdateTime();
        return (System.currentTimeMillis() - updateTime) < 3600000L;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Synchronized so two threads cannot both pass the running check; an early return for no
     * network leaves running false.
     */
    public synchronized void preloadAds() {
        if (isRunning()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return;
        }
        setRunning(true);
        lastRefreshTime = System.currentTimeMillis();
        if (lastSessionTime == 0) {
            lastSessionTime = lastRefreshTime;
        }
        Collection<OfflineConfig> caches = adCache.getAll();
        List<File> htmlFiles = new LinkedList<>();
        Map<String, String> fileUrlMap = new HashMap<>();
        //HTML Files
        for (OfflineConfig offlineConfig : caches) {
            String filePath = offlineConfig.getHtml() != null ? offlineConfig.getHtml().getPath() : null;
            if (filePath != null) {
                htmlFiles.add(new File(filePath));
                // The URL is keyed by the stored path so it can be found again after the files are
                // sorted; the lookup below uses getAbsolutePath, so a path that is not absolute
                // will not find its key.
                fileUrlMap.put(filePath, offlineConfig.getHtmlUrl());
            }
        }
        Collections.sort(htmlFiles, new FileComparators.LastModified());
        List<OfflineConfig> offlineConfigs = new ArrayList<>();
        for (File htmlFile : htmlFiles) {
            String url = fileUrlMap.get(htmlFile.getAbsolutePath());
            OfflineConfig adOfflineConfig = adCache.getConfig(url);
            if (adOfflineConfig != null) {
                offlineConfigs.add(adOfflineConfig);
            }
        }
        // Removes configs that are still fresh and those the loader says not to preload.
        for (Iterator<OfflineConfig> it = offlineConfigs.iterator(); it.hasNext(); ) {
            final OfflineConfig config = it.next();
            if (!config.isValid()) {
                continue;
            }
            if (isAdFresh(config)) {
                it.remove();
                continue;
            }
            if (this.adManager.shouldPreload(config)) {
                continue;
            }
            it.remove();
        }
        List<OfflineConfig> offlineConfigSub = offlineConfigs.subList(0, Math.min(offlineConfigs.size(), 0));
        // An empty iterator ends the run at once by clearing running.
        loadNext(offlineConfigSub.iterator());

    }
}
