/*
 * Saves a web page for offline use. It fetches the HTML, collects the URLs in its img, link,
 * script and style tags, stores each resource through WebCache, does the same for background
 * images named in fetched stylesheets, and records each URL with its local path in an
 * OfflineConfig. load wires these steps into one RxJava chain that fetches on the AppSchedulers
 * scheduler and changes the config on the Android main thread. fetchBytes and readLocalBytes set
 * historyStore's HTML entry and usedCache, which later stages read. On completion the config goes
 * to AdCache.record; on error, a cached page decides between success and failure.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class PageLoader {

    /**
     * Called on the main thread when load ends; the path that load passes to onSuccess is always
     * null.
     */
    public interface LoadCallback {

        /**
         * When offline webpage loading is successful.
         */
        void onSuccess(String url, String path);

        /**
         * When offline webpage loading fails.
         */
        void onFailure(String url);
    }

    private final Context context;

    /**
     * Receives the finished OfflineConfig, but only when the whole chain completes without error.
     */
    private final AdCache historyRecorder;
    /**
     * Network access: fetch is used for the HTML and fetchFast for each resource.
     */
    private final HttpFetcher resourceFetcher;
    /**
     * Holds downloaded bytes and response headers per URL and locates the local file for a URL.
     */
    private final WebCache webCache;

    /**
     * Set only through Builder.setCallback and may stay null, so every call on it is guarded.
     */
    private LoadCallback listener;

    /**
     * Replaced at the start of each load. Its HTML entry is set by fetchBytes and readLocalBytes,
     * and stages 3 and 5 of load add resources to it.
     */
    private OfflineConfig historyStore;

    /**
     * Set once the HTML came from a local file; resolveLocalPath then tries the local copy of
     * every resource before the network. load does not clear it, so it carries over to later loads
     * on the same instance.
     */
    private boolean usedCache = false;
    private String url;

    public PageLoader(Context context, AdCache historyRecorder,
                      HttpFetcher webFetch, WebCache webCache) {
        this.context = context;
        this.historyRecorder = historyRecorder;
        this.resourceFetcher = webFetch;
        this.webCache = webCache;
    }

    /**
     * 相对路径转绝对路径
     */
    static private String resolveUrl(String url, String srcPath) {
        String realPath;
        // "/static/bootstrap/css/bootstrap.css" -> "http://localhost:8976/static/bootstrap/css/bootstrap.css"
        if (srcPath.startsWith("/")) {
            realPath = UrlUtils.getBase(url) + srcPath;
        }
        else if (srcPath.startsWith("http")) {
            // Any path starting with http, which includes https, is taken as already absolute.
            realPath = srcPath;
        } else {
            // "logo.png" -> "http://baidu.com/view/index/logo.png"
            // "static/css/bootstrap.css" -> "http://baidu.com/view/index/static/css/bootstrap.css"
            int end = url.lastIndexOf("/");
            // With no slash past index 0, as for a url of page.html, lastIndexOf gives -1 and
            // srcPath comes back unchanged.
            if (end > 0 && end <= url.length()) {
                realPath = url.substring(0, end + 1) + srcPath;
            } else {
                realPath = srcPath;
            }
        }
        return realPath;
    }

    /**
     * Returns the absolute URLs of resources named by opening img, link, script and style tags.
     * ignores holds tag names to skip, so with img in it every image is dropped. Duplicates
     * collapse in the set, and a decode failure yields an empty set.
     */
    static public Set<String> extractResources(String url, byte[] bytes, String[] ignores) {
        // 过滤掉的资源,不下载
        Set<String> ignoredSet = new HashSet<>();
        if (ignores != null && ignores.length > 0) {
            ignoredSet.addAll(Arrays.asList(ignores));
        }
        // 提出&规范化原始文件中提取的资源地址
        Set<String> originUrlSet = new HashSet<>();
        String html = null;
        try {
            html = StreamUtils.bytesToString(bytes, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (html != null) {
            final boolean validImage = !ignoredSet.contains("img");
            final boolean validLink = !ignoredSet.contains("link");
            final boolean validScript = !ignoredSet.contains("script");
            final boolean validStyle = !ignoredSet.contains("style");

            // Every link href is taken, not only stylesheets. Every value passes through
            // resolveCssUrl, which drops empty values and data: URIs.
            HtmlParser.parse(html, (open, tag, text, attrs) -> {
                if (open) {
                    String srcPath = null;
                    // 图片
                    if ("img".equals(tag) && validImage) {
                        String ATTR_SRC = "src";
                        srcPath = HtmlParser.getAttribute(attrs, ATTR_SRC);
                    }
                    // css样式
                    else if ("link".equals(tag) && validLink) {
                        String ATTR_SRC = "href";
                        srcPath = HtmlParser.getAttribute(attrs, ATTR_SRC);
                    }
                    // script
                    else if ("script".equals(tag) && validScript) {
                        String ATTR_SRC = "src";
                        srcPath = HtmlParser.getAttribute(attrs, ATTR_SRC);
                    }
                    // style
                    else if ("style".equals(tag) && validStyle) {
                        String ATTR_SRC = "src";
                        srcPath = HtmlParser.getAttribute(attrs, ATTR_SRC);
                    }
                    if (srcPath != null) {
                        String newSrcPath = resolveCssUrl(url, srcPath);
                        if (newSrcPath != null) {
                            originUrlSet.add(newSrcPath);
                        }
                    }
                }
                return false;
            });
        }
        return originUrlSet;
    }

    /**
     * Returns the page's HTML bytes, or null when neither a stored file nor a 2xx or 304 response
     * supplies them. Whenever bytes are returned, historyStore's HTML entry has been set.
     */
    private byte[] fetchBytes(String url) {
        byte[] content = null;
        // 1. Check if a local resource exists.
        if (!webCache.isLocal(url)) {
            content = readLocalBytes(url);
            if (content != null) {
                usedCache = true;
                return content;
            }
        }
        // 2. Fetch from network layer.
        HttpResponseWrapper response = resourceFetcher.fetch(context, url, null, 10000L);
        // With no response at all, the stored file is used instead, which also sets usedCache.
        if (response == null) {
            content = readLocalBytes(url);
            if (content != null) {
                usedCache = true;
            }
            return content;
        }
        try {
            Map<String, List<String>> headers = response.getHeaders();
            int status = response.getStatusCode();
            // A 304 means the stored copy is current. getHtml is non-null here because
            // readLocalBytes set it on finding the file.
            if (status == 304) {
                content = readLocalBytes(url);
                if (content != null) {
                    usedCache = true;
                    webCache.saveHeaders(url, headers);
                    // Update html time.
                    historyStore.getHtml().setUpdateTime(System.currentTimeMillis());
                }
            } else if (status < 200 || status >= 300) {
                // Any other status outside 200 to 299 ends with null, even if a stored file
                // exists.
                return null;
            } else {
                try {
                    content = response.getBytes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (content == null) {
                    return null;
                }
                webCache.saveHeaders(url, headers);
                String filePath = webCache.saveBytes(url, content);
                // This entry replaces any one readLocalBytes set, now with the saved path and with
                // response and update times.
                OfflineConfig.AssetConfig entity = new OfflineConfig.AssetConfig();
                entity.setUrl(url);
                entity.setPath(filePath);
                entity.setResponseTime(System.currentTimeMillis());
                entity.setUpdateTime(System.currentTimeMillis());
                // html
                historyStore.setHtml(entity);
            }
        } finally {
            response.close();
        }
        return content;
    }

    /**
     * Returns a local file path for one resource, or null when no file is stored and the server
     * gives no usable answer. Unlike fetchBytes, it yields a path rather than bytes and does not
     * touch historyStore.
     */
    private String resolveLocalPath(String url) {
        // 1. Check if a local resource exists.
        if (usedCache) {
            File file = webCache.findFile(url);
            String path = file != null ? file.getAbsolutePath() : null;
            if (path != null) {
                return path;
            }
        }
        if (!webCache.isLocal(url)) {
            File file = webCache.findFile(url);
            String path = file != null ? file.getAbsolutePath() : null;
            if (path != null) {
                return path;
            }
        }
        // 2. Fetch from remote server.
        HttpResponseWrapper response = resourceFetcher.fetchFast(context, url, null, 8000L);
        // When there is no response, the stored file, if any, is still used.
        if (response == null) {
            File file = webCache.findFile(url);
            return file != null ? file.getAbsolutePath() : null;
        }
        try {
            String filePath;
            Map<String, List<String>> headers = response.getHeaders();
            int status = response.getStatusCode();
            if (status == 304) {
                // 2.1 Not modified: use the local file.
                File file = webCache.findFile(url);
                filePath = file != null ? file.getAbsolutePath() : null;
                // A 304 with no stored file leaves filePath null, so the resource counts as
                // missing.
                if (filePath != null) {
                    // 2.1.1 Update resource config.
                    webCache.saveHeaders(url, headers);
                }
            } else if (status < 200 || status >= 300) {
                return null;
            } else {
                // 2.2 Save network response body and update configuration.
                byte[] bytes = null;
                try {
                    bytes = response.getBytes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bytes == null) {
                    return null;
                } else {
                    webCache.saveHeaders(url, headers);
                    filePath = webCache.saveBytes(url, bytes);
                }
            }
            return filePath;
        } finally {
            response.close();
        }
    }

    /**
     * Reads the stylesheet saved at cssPath as UTF-8 and returns absolute URLs for its background
     * images; a read failure gives an empty set.
     */
    private static Set<String> extractCssUrls(String url, String cssPath) {
        Set<String> originUrlSet = new HashSet<>();
        String css = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cssPath);
            css = StreamUtils.streamToString(fis, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (css == null) {
            return originUrlSet;
        } else {
            // Only background and background-image url(...) declarations are collected; each group
            // ends at its own ')'.
            String regex = "background(?:-image)?:\\s*url\\((.+?)\\)";
            // For a stylesheet whose URL ends in /css/s.css, background: url('img/a.png') captures
            // 'img/a.png', which resolveCssUrl turns into the same URL ending in /css/img/a.png.
            // background: #fff url(x.png) is not matched, because url( must follow the colon and
            // optional whitespace.
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(css);
            while (m.find()) {
                String srcPath = m.group(1);
                if (srcPath == null || srcPath.length() <= 0) {
                    continue;
                }
                String newPath = resolveCssUrl(url, srcPath);
                if (newPath != null) {
                    originUrlSet.add(newPath);
                }
            }
            return originUrlSet;
        }
    }

    /**
     * Shared by extractResources and extractCssUrls to clean each found path and make it absolute.
     */
    private static String resolveCssUrl(String url, String srcPath) {
        // Removes quotes, backslashes and spaces, so url("a b.png") becomes "ab.png". Empty
        // results and data: URIs give null.
        srcPath = srcPath.replaceAll("[\"']", "").replace('\\', ' ').replaceAll(" ", "");
        if (TextUtils.isEmpty(srcPath)) {
            return null;
        }
        if (srcPath.startsWith("data:")) {
            return null;
        }
        // 相对路径转绝对路径
        srcPath = resolveUrl(url, srcPath);
        return srcPath;
    }

    /**
     * Maps each URL to a stream of one pair, holding the URL and its local path or null, resolved
     * on the AppSchedulers scheduler. A pair is emitted even when the path is null, so a missing
     * resource does not end the chain.
     */
    private Function<String, ObservableSource<String[]>> createPathFetcher() {
        return new Function<String, ObservableSource<String[]>>() {
            @Override
            public ObservableSource<String[]> apply(final String url) {
                return Observable.create(new ObservableOnSubscribe<String[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<String[]> emitter) {
                        Thread.currentThread().getName();
                        String path = resolveLocalPath(url);
                        emitter.onNext(new String[]{url, path});
                        emitter.onComplete();
                    }
                }).subscribeOn(AppSchedulers.getScheduler());
            }
        };
    }

    /**
     * Reads the whole stored file for url, or returns null if none is found or reading fails.
     * Before reading, it replaces historyStore's HTML entry with url and the file's path, so the
     * entry stays set even when reading then fails.
     */
    private byte[] readLocalBytes(String url) {
        File file = webCache.getFile(url);
        if (file == null) {
            return null;
        }
        file.getName();
        OfflineConfig.AssetConfig entity = new OfflineConfig.AssetConfig();
        entity.setUrl(url);
        entity.setPath(file.getPath());
        // html
        historyStore.setHtml(entity);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] bytes = StreamUtils.streamToBytes(fis);
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                // Ignored.
            }
        }
        return null;
    }

    /**
     * Starts the asynchronous download and returns at once; results arrive through the listener.
     * ignores is passed on to extractResources.
     */
    public void load(String url, final String[] ignores) {
        this.url = url;
        // Used only on error, to ask FileComparators for a cached copy of the page.
        final String key = FileComparators.createKey(context);
        final long start = System.currentTimeMillis();

        // A fresh config per call, tagged with the normalized page URL.
        historyStore = new OfflineConfig();
        historyStore.setHtmlUrl(UrlUtils.normalize(url));

        // 1. Return html bytes and create configuration of html and assets.
        Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(ObservableEmitter<byte[]> emitter) {
                Thread.currentThread().getName();
                byte[] bytes = fetchBytes(url);
                if (bytes != null) {
                    emitter.onNext(bytes);
                } else {
                    // No HTML means onError, which routes to the error consumer below; the emitter
                    // then ignores the onComplete that follows.
                    emitter.onError(new IOException("html null"));
                }
                emitter.onComplete();
            }
        }).subscribeOn(AppSchedulers.getScheduler()).flatMap(new Function<byte[], ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(byte[] bytes) {
                // 2. Extract the resource urls from the html content.
                Set<String> originUrls = extractResources(url, bytes, ignores);
                Objects.toString(originUrls);
                Thread.currentThread().getName();
                // Each resource URL becomes its own item for the following stages.
                return Observable.fromArray(originUrls.toArray(new String[0]));
            }
        }).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final String link) {
                // 3. Create configuration of resources.
                return Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        // Registers the bare URL first; stage 5 fills in its path once known.
                        // Every change to historyStore after the HTML fetch runs on the main
                        // thread.
                        OfflineConfig.AssetConfig entity = new OfflineConfig.AssetConfig();
                        entity.setUrl(link);
                        historyStore.addResource(entity);
                        emitter.onNext(link);
                        emitter.onComplete();
                    }
                }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        }).flatMap(createPathFetcher()).flatMap(new Function<String[], ObservableSource<String[]>>() {
            @Override
            public ObservableSource<String[]> apply(final String[] pair) {
                // 4. If resource is css file, then get background image resources.
                String originUrl = pair[0];
                String path = pair[1];
                // Only URLs ending exactly in .css are scanned, so one with a query such as
                // s.css?v=2 passes through unscanned.
                if (!originUrl.endsWith(".css") || path == null) {
                    return Observable.just(pair);
                }
                // CSS URLs are resolved against the stylesheet URL. A stylesheet that was not
                // fetched (null path) is passed on as it is.
                Set<String> urlSet = extractCssUrls(originUrl, path);
                Objects.toString(urlSet);
                Thread.currentThread().getName();
                if (urlSet.size() > 0) {
                    // Background image URLs go straight to the path fetcher and skip stage 3, so
                    // they reach historyStore only through putResource in stage 5.
                    Observable<String[]> flowable = Observable.fromArray(urlSet.toArray(new String[0])).flatMap(createPathFetcher());
                    // The stylesheet's own pair is emitted along with the pairs of its images.
                    return Observable.just(pair).mergeWith(flowable);
                } else {
                    return Observable.just(pair);
                }
            }
        }).flatMap(new Function<String[], ObservableSource<String[]>>() {
            @Override
            public ObservableSource<String[]> apply(final String[] pair) {
                // 5. Update configuration of assets.
                return Observable.create(new ObservableOnSubscribe<String[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<String[]> emitter) {
                        String originUrl = pair[0];
                        String path = pair[1];
                        // A null path leaves the config unchanged for that URL.
                        if (path != null) {
                            long updateTime = System.currentTimeMillis();
                            historyStore.putResource(originUrl, path, updateTime);
                        }
                        emitter.onNext(pair);
                        emitter.onComplete();
                    }
                }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<String[]>() {
            @Override
            public void accept(String[] pair) {
                if (pair.length == 2) {
                    String originUrl = pair[0];
                    String path = pair[1];
                    Thread.currentThread().getName();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                throwable.getMessage();
                // Any error, including a failed HTML fetch, skips record. Success is still
                // reported, with a null path, if FileComparators finds a cached page under key.
                String localPath = FileComparators.findCached(key, url, true);
                boolean htmlSuccess = localPath != null;
                String.format("handle, done offline html: %s, htmlSuccess: %s, success: %s, used: %dms",
                        PageLoader.this.url, String.valueOf(htmlSuccess), false,
                        System.currentTimeMillis() - start);
                if (htmlSuccess) {
                    if (listener != null) {
                        listener.onSuccess(url, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(url);
                    }
                }
            }
        }, new Action() {
            @Override
            public void run() {
                String.format("handle, done offline html: %s, htmlSuccess: %s, success: %s, used: %dms",
                        PageLoader.this.url, true, true, System.currentTimeMillis() - start);
                // Reached only after every resource stage has completed, so the recorded config
                // holds all the paths that were found.
                historyRecorder.record(historyStore);
                if (listener != null) {
                    listener.onSuccess(url, null);
                }
            }
        });
    }

    /**
     * build returns the same PageLoader every time, so a callback set after build still applies to
     * it.
     */
    public static class Builder {
        final private PageLoader loader;

        public Builder(Context context, AdCache historyRecorder, HttpFetcher webFetch, WebCache webCache) {
            loader = new PageLoader(context, historyRecorder, webFetch, webCache);
        }

        public PageLoader.Builder setCallback(PageLoader.LoadCallback callback) {
            loader.listener = callback;
            return this;
        }

        public PageLoader build() {
            return loader;
        }
    }
}
