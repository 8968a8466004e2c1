/*
 * Keeps the current list of offline web packages and their downloaded copies on disk. init must
 * run first. refresh asks the server for the list; on an answer, update replaces the kept list,
 * has the cleaner act on it, downloads packages not yet on disk, and then tells JsBridge the paths
 * that are now present. findWebpack and getResourceStream then serve a request from a package's
 * directory, and a flag lets only one refresh run at a time.
 */
package app.webpack;

import android.content.Context;
import android.text.TextUtils;

import com.bo.hooked.browser.api.beans.WebpackBean;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.service.browser.bean.WebpackConfigBean;
import com.bo.hooked.service.config.bean.AppInitConfig;
import com.bo.hooked.service.main.service.IAppService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import api.ApiHolder;
import locator.ServiceLocator;
import rx.BaseObserver;

/**
 * The offline web packages: fetches their list from /hooked-center/config/offline/list, drops withdrawn and
 * unused ones, downloads the new ones, and finds a downloaded package's file for a request.
 */
public class WebpackManager {

    private static final WebpackManager instance = new WebpackManager();

    /**
     * Replaced whole by each update and read without a lock, so a reader sees either the old list
     * or the new one, never a mix.
     */
    private volatile List<WebpackBean> webpacks = new ArrayList<>();
    private WebpackDownloader downloader;
    private WebpackCleaner cleaner;
    private WebpackPaths paths;
    /** One refresh at a time: the launch's and the first foreground's would download the same zips at once. */
    private final AtomicBoolean refreshing = new AtomicBoolean();

    public static WebpackManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // Later calls are ignored, so the first context wins; the application context is kept so
        // that no activity is held.
        if (downloader != null) {
            return;
        }
        WebpackWhiteList.loadWhiteList();
        downloader = new WebpackDownloader(context.getApplicationContext());
        cleaner = new WebpackCleaner();
        paths = new WebpackPaths();
    }

    /**
     * Fetches the package list, then cleans and downloads; pages of an updated package are told through
     * JsBridge.
     */
    public void refresh() {
        // Before init, or while a refresh is still running, this does nothing. compareAndSet
        // claims the flag, so two callers cannot both start a refresh.
        if (downloader == null || !refreshing.compareAndSet(false, true)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        ApiHolder.getBrowserApi()
                .getOfflineWebpackList(RequestParamBuilder.buildSignedBody(params))
                .map(RxJavaUtils.<WebpackBean>unwrapListResult())
                .compose(RxJavaUtils.<List<WebpackBean>>ioToMainScheduler())
                .subscribe(new BaseObserver<List<WebpackBean>>() {
                    @Override
                    public void onNext(List<WebpackBean> beans) {
                        super.onNext(beans);
                        update(beans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed list request releases the flag here; a successful one releases
                        // it inside update.
                        refreshing.set(false);
                    }
                });
    }

    private void update(List<WebpackBean> beans) {
        // The list is stored before cleaning and downloading, so findWebpack sees new entries at
        // once; entries not yet on disk still fail its isDownloaded check.
        webpacks = new ArrayList<>(beans);
        cleaner.clean(beans);
        final List<WebpackBean> missing = new ArrayList<>();
        for (WebpackBean bean : beans) {
            // Entries of type "offline" are never downloaded. For example, with A of type offline,
            // B already on disk and C not on disk, only C is fetched.
            if (!TextUtils.equals(bean.getType(), "offline") && !isDownloaded(bean)) {
                missing.add(bean);
            }
        }
        if (missing.isEmpty()) {
            // With nothing to fetch, the refresh ends here.
            refreshing.set(false);
            return;
        }
        downloader.downloadAll(missing, new WebpackDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                refreshing.set(false);
                // Only entries whose directory now exists are announced, so a package that failed
                // inside downloadAll is never announced.
                for (WebpackBean bean : missing) {
                    if (isDownloaded(bean)) {
                        JsBridge.getInstance().notifyComplete(bean.getPath());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                refreshing.set(false);
            }
        });
    }

    private boolean isDownloaded(WebpackBean bean) {
        String dir = paths.getBeanPath(bean);
        // The path is appended directly to the package directory: a directory ending "wp/" with
        // path "game" checks "wp/game". An empty directory counts as not downloaded.
        return !TextUtils.isEmpty(dir) && new File(dir + bean.getPath()).isDirectory();
    }

    public List<WebpackBean> getWebpacks() {
        return webpacks;
    }

    /**
     * Which pages may be served from packages: the init config's, else the one made from ApiConfig.
     */
    public WebpackConfigBean getWebpackConfig() {
        // If there is no app service, or its init config has no package config, the built-in
        // config is used.
        IAppService appService = ServiceLocator.getInstance().get(IAppService.class);
        AppInitConfig initConfig = appService == null ? null : appService.getAppInitConfig();
        if (initConfig != null && initConfig.getWebpackCfg() != null) {
            return initConfig.getWebpackCfg();
        }
        return WebpackConfigs.getConfig();
    }

    /**
     * The downloaded package of host whose path holds the directory dir; null when there is none.
     */
    public WebpackBean findWebpack(String host, String dir) {
        // Before init, or for an empty directory, there is no match.
        if (paths == null || TextUtils.isEmpty(dir)) {
            return null;
        }
        for (WebpackBean bean : webpacks) {
            // Returns the first match in list order. The package path is a plain prefix of dir, so
            // path "/game" matches dir "/game/level1".
            if (TextUtils.equals(bean.getHost(), host) && !TextUtils.equals(bean.getType(), "offline")
                    && !TextUtils.isEmpty(bean.getPath()) && dir.startsWith(bean.getPath()) && isDownloaded(bean)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The package's file at the request path; null when the package has no such file.
     */
    public InputStream getResourceStream(WebpackBean bean, String resourcePath) {
        if (bean == null || TextUtils.isEmpty(resourcePath)) {
            return null;
        }
        try {
            File base = new File(paths.getBeanPath(bean));
            File file = new File(base, resourcePath);
            // Canonical paths resolve ".." and links, so a request like "../other/file" that
            // leaves the package directory gets null. So does a request that names the directory
            // itself, a missing file or a directory.
            if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator) || !file.isFile()) {
                return null;
            }
            // The caller owns the returned stream and must close it.
            return new FileInputStream(file);
        } catch (IOException e) {
            // A path that cannot be resolved, or a file that cannot be opened, also gives null.
            return null;
        }
    }
}
