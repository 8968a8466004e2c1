/*
 * Runs ad requests and video downloads for one placement through two queues that are drained by a
 * main-looper handler. A request is either a preload or a listener request. A preload fetches ad
 * items and queues downloads without a listener, which fill the shared cache. A listener request
 * is served from the cache, or loaded fresh and then downloaded before the listener is told. Only
 * one request runs at a time, and each finished task schedules the next poll after a fixed delay.
 * The preloading flag blocks a second preload until the current one settles.
 */
package ads.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.fenreria.sdk.AdModel;
import com.fenreria.sdk.BitmapDecoder;
import com.fenreria.sdk.LoaderConfig;
import com.fenreria.sdk.VideoAdItem;

import ads.ErrorInfo;
import ads.FenreriaLogger;
import ads.FenreriaSdk;
import ads.loader.AdTaskQueue.QueuedAdTask;
import ads.loader.LoaderTaskQueue.LoaderTask;

import java.util.LinkedList;
import java.util.List;

class VideoAdLoader {
    private final String placementId;
    private final AdLoaderFactory adConfig;
    private final LoaderTaskQueue requestQueue;
    private final AdTaskQueue downloadQueue;
    /**
     * Requests that are in flight. processRequests starts a new one only when this list is empty.
     */
    private final List<LoaderTask> pendingRequests;
    /**
     * Downloads that are in flight. processDownloads returns without starting one while this list
     * holds more than one entry.
     */
    private final List<QueuedAdTask> pendingDownloads;
    private final String logTag;

    /**
     * Shared with AdLoaderManager and the placement's cache manager. It must be set before any
     * request is processed, because request handling and the download callbacks read it.
     */
    private AdCache cache;
    /**
     * Set once a listener has been given a loaded ad, either from the cache or after a download.
     * Nothing in this class clears it.
     */
    private boolean adReady;
    /**
     * True from startPreload until the preload fails, queues no downloads, or a download without a
     * listener ends in either success or failure.
     */
    private boolean preloading;

    /**
     * Every queue change goes through this main-looper handler. Message 2 queues a request and
     * message 3 queues a download, and each then tries to start one. Messages 4 and 5 only retry,
     * and message 6 drops a listener's tasks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    LoaderTask task = (LoaderTask) msg.obj;
                    requestQueue.offer(task);
                    processRequests();
                    break;
                case 3:
                    QueuedAdTask adTask = (QueuedAdTask) msg.obj;
                    downloadQueue.offer(adTask);
                    processDownloads();
                    break;
                case 4:
                    processRequests();
                    break;
                case 5:
                    processDownloads();
                    break;
                case 6:
                    AdLoadListener extraListener = (AdLoadListener) msg.obj;
                    removeListener(extraListener);
                    break;
            }
        }
    };

    public VideoAdLoader(String placementId, AdLoaderFactory adConfig) {
        this.requestQueue = new LoaderTaskQueue();
        this.downloadQueue = new AdTaskQueue();
        this.pendingRequests = new LinkedList<>();
        this.pendingDownloads = new LinkedList<>();
        this.adReady = false;
        this.preloading = false;

        this.placementId = placementId;
        this.adConfig = adConfig;
        this.logTag = "VideoAdLoader-" + placementId;
    }

    /**
     * Retries the request queue one second later. Every request path ends here, whether the
     * request completed, failed or was skipped.
     */
    private void scheduleNextRequest() {
        handler.sendEmptyMessageDelayed(4, 1000);
    }

    private void processDownloads() {
        // With one download in flight another one can still start, so up to two downloads run at
        // once.
        if (pendingDownloads.size() > 1) {
            return;
        }

        QueuedAdTask queuedTask = downloadQueue.poll();
        if (queuedTask == null) {
            return;
        }

        AdLoadListener listener = queuedTask.getListener();

        // Without an app context the task is dropped. A listener gets error 5008, while a preload
        // download only clears the preloading flag.
        Context context = FenreriaSdk.getInstance().getAppContext();
        if (context == null) {
            if (listener != null) {
                listener.onError(new AdError(5008, "Sdk initialize error, context is null."));
            } else {
                this.preloading = false;
            }
            scheduleNextDownload();
            return;
        }

        // The value from getPlacementId is used as the download address. It must be a non-empty,
        // valid URL, otherwise the task fails with error 4001.
        String url = queuedTask.getPlacementId();
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            if (listener != null) {
                listener.onError(new AdError(4001, "Invalid data format."));
            } else {
                this.preloading = false;
            }
            scheduleNextDownload();
            return;
        }

        // The task is marked in flight before loading starts, so later polls count it. Each
        // callback removes it and schedules the next poll two seconds later.
        pendingDownloads.add(queuedTask);
        queuedTask.load(context, new BitmapDecoder.DownloadListener() {
            @Override
            public void onFailure(String error) {
                FenreriaLogger.logError(logTag, "download error; " + error);
                if (listener != null) {
                    listener.onError(new AdError(5008, "Video download error."));
                } else {
                    preloading = false;
                }
                pendingDownloads.remove(queuedTask);
                scheduleNextDownload();
            }

            @Override
            public void onSuccess(String extraInfo, String filePath) {
                // A download with a listener completes that listener's request: the listener
                // receives the load task's session and the placement's timer resumes. A download
                // without a listener is a preload item, and its ad goes into the cache when it has
                // one.
                if (listener != null) {
                    listener.onLoaded(queuedTask.getLoadTask());
                    adReady = true;
                    VideoAdCacheManager.getInstance(placementId).resumeTimer();
                } else {
                    preloading = false;
                    if (queuedTask.getAd() != null) {
                        cache.add(queuedTask.getAd());
                    }
                }
                // Runs after both kinds of download, so the cache manager can decide whether to
                // preload again.
                VideoAdCacheManager.getInstance(placementId).checkPreload();
                pendingDownloads.remove(queuedTask);
                scheduleNextDownload();
            }
        });
    }

    /**
     * Preload path: wraps a fetched ad item as a download that has no listener.
     */
    private void queueDownload(VideoAdItem item) {
        QueuedAdTask adTask = new QueuedAdTask(item);
        postDownloadTask(adTask);
    }

    /**
     * Fresh-load path: wraps a session that already carries the requester's listener.
     */
    private void queueVideo(AdLoadSession session) {
        QueuedAdTask adTask = new QueuedAdTask(session);
        postDownloadTask(adTask);
    }

    /**
     * Sent as message 3 so the task is queued and polled on the main thread.
     */
    private void postDownloadTask(QueuedAdTask adTask) {
        Message message = new Message();
        message.what = 3;
        message.obj = adTask;
        handler.sendMessage(message);
    }

    /**
     * Serves a request from a snapshot of the cache. The ad is handed out only if it can still be
     * removed from the live cache by its ad id and placement id.
     */
    private void loadFromCache(LoaderTask task) {
        pendingRequests.add(task);
        task.loadFromCache(cache.copyAll(), new AdLoadListener() {
            @Override
            public void onError(ErrorInfo error) {
                FenreriaLogger.logError(logTag, "loadAd by cache, onAdLoadFailure: " + error);
                if (task.getListener() != null) {
                    task.getListener().onError(error);
                }
                // 完成后
                pendingRequests.remove(task);
                // 标记失败后继续尝试下一条
                scheduleNextRequest();
            }

            @Override
            public void onLoaded(AdLoadSession session) {
                AdLoadListener listener = task.getListener();
                if (listener != null) {
                    AdError error;
                    AdModel model = session.getAd();
                    String adId = model != null ? model.getAdId() : null;
                    String placementId = session.getPlacementId();
                    // Example: if both ids are present and the cache still holds that pair, the
                    // listener gets the session. If the pair is already gone, the listener gets
                    // 4000. If either id is empty, it gets 4001.
                    if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(placementId)) {
                        if (cache.removeByKey(adId, placementId) != null) {
                            listener.onLoaded(session);
                            adReady = true;
                            VideoAdCacheManager.getInstance(VideoAdLoader.this.placementId).resumeTimer();
                        } else {
                            error = new AdError(4000, "No avaliable cache");
                            listener.onError(error);
                        }
                    } else {
                        error = new AdError(4001, "No avaliable cache");
                        listener.onError(error);
                    }
                }
                // Runs even when there is no listener, so the request slot is always freed.
                pendingRequests.remove(task);
                scheduleNextRequest();
            }
        });
    }

    /**
     * Drops every queued task for this listener. It then cancels or releases at most one in-flight
     * request and one in-flight download whose listener is this same object. A new poll is
     * scheduled for each one it stops.
     */
    private void removeListener(AdLoadListener listener) {
        if (listener == null) {
            return;
        }
        requestQueue.removeByListener(listener);
        for (LoaderTask requestTask : pendingRequests) {
            if (listener == requestTask.getListener()) {
                requestTask.cancel();
                pendingRequests.remove(requestTask);
                scheduleNextRequest();
                break;
            }
        }
        downloadQueue.removeByListener(listener);
        for (QueuedAdTask downloadTask : pendingDownloads) {
            if (listener == downloadTask.getListener()) {
                downloadTask.release();
                pendingDownloads.remove(downloadTask);
                scheduleNextDownload();
                break;
            }
        }
    }

    /**
     * Starts the next request only when none is in flight. Priority 1 preloads. Priority 2 uses
     * the cache when it has entries; otherwise it loads fresh if the config allows an empty cache,
     * else it fails with 4000. Any other priority is skipped.
     */
    private void processRequests() {
        if (pendingRequests.size() > 0) {
            return;
        }

        LoaderTask task = requestQueue.poll();
        if (task == null) {
            return;
        }

        int priority = task.getPriority();
        if (priority == 1) {
            preload(task);
        } else if (priority == 2) {
            if (cache.size() > 0) {
                loadFromCache(task);
            } else {
                // The config comes from the placement's cache manager. AdLoaderManager sets it, or
                // a preload does when it returns matching settings.
                boolean needCache = VideoAdCacheManager.getInstance(placementId).getConfig().isEmptyCacheAllowed();
                if (needCache) {
                    loadFromNetwork(task);
                } else {
                    FenreriaLogger.logError(logTag, "loadAd, no cache, and not allow cache empty");
                    AdLoadListener listener = task.getListener();
                    if (listener != null) {
                        listener.onError(new AdError(4000, "No avaliable cache"));
                    }
                    // 尝试继续其他listener
                    scheduleNextRequest();
                }
            }
        } else {
            scheduleNextRequest();
        }
    }

    /**
     * Loads a request without using the cache. On success the session is tagged with the request's
     * listener and queued for download, so the listener is told only after the video arrives.
     */
    private void loadFromNetwork(LoaderTask task) {
        pendingRequests.add(task);
        task.loadFresh(new AdLoadListener() {
            @Override
            public void onError(ErrorInfo error) {
                FenreriaLogger.logError(logTag, "loadAd without cache, onAdLoadFailure: " + error);
                if (task.getListener() != null) {
                    task.getListener().onError(error);
                }
                // 完成后
                pendingRequests.remove(task);
                // 标记失败后继续尝试下一条
                scheduleNextRequest();
            }

            @Override
            public void onLoaded(AdLoadSession session) {
                session.setListener(task.getListener());
                queueVideo(session);
                pendingRequests.remove(task);
                scheduleNextRequest();
            }
        });
    }

    /**
     * Sent as message 2 so the task is queued on the main thread and polled at once.
     */
    private void postRequest(LoaderTask task) {
        Message message = new Message();
        message.what = 2;
        message.obj = task;
        handler.sendMessage(message);
    }

    /**
     * Retries the download queue two seconds later.
     */
    private void scheduleNextDownload() {
        handler.sendEmptyMessageDelayed(5, 2000);
    }

    /**
     * Fetches ad items for the placement and queues a download for each one while the cache is
     * below its configured size.
     */
    private void preload(LoaderTask task) {
        pendingRequests.add(task);
        task.loadWithRequest(new PreloadCallback() {
            @Override
            public void onLoadFailed(ErrorInfo error) {
                FenreriaLogger.logError(logTag, "preload, onAdLoadFailure.");
                preloading = false;
                if (task.getListener() != null) {
                    task.getListener().onError(error);
                }
                pendingRequests.remove(task);
                // 标记失败后继续尝试下一条
                scheduleNextRequest();
            }

            @Override
            public void onLoadSuccess(LoaderConfig settings, List<VideoAdItem> ads) {
                boolean hasTask = false;
                // Returned settings are adopted only when they name this loader's placement.
                if (settings != null && TextUtils.equals(settings.getPlacementId(), placementId)) {
                    VideoAdCacheManager.getInstance(placementId).setConfig(settings);
                }
                for (VideoAdItem ad : ads) {
                    // The limit is read again on each pass and compared with the cache's current
                    // size. For example, a limit of 3 with 3 ads already cached stops before
                    // anything is queued.
                    int cacheNumMax = VideoAdCacheManager.getInstance(placementId).getConfig().getCacheSize();
                    if (cache.size() >= cacheNumMax) {
                        break;
                    }

                    hasTask = true;
                    queueDownload(ad);
                }
                // If nothing was queued, no download will clear the flag, so it is cleared here.
                if (!hasTask) {
                    preloading = false;
                }
                pendingRequests.remove(task);
                scheduleNextRequest();
            }
        });
    }

    /**
     * Sent as message 6 so listener removal runs on the main thread.
     */
    private void postCallback(AdLoadListener listener) {
        Message message = new Message();
        message.what = 6;
        message.obj = listener;
        handler.sendMessage(message);
    }

    /**
     * Only one preload runs at a time. Its task has priority 1 and no listener.
     */
    void startPreload() {
        if (preloading) {
            FenreriaLogger.logError(logTag, "preload, has not finished preload task.");
            return;
        }
        this.preloading = true;

        LoaderTask task = new LoaderTask(placementId, adConfig, 1, null);
        postRequest(task);
    }

    void setCache(AdCache cache) {
        this.cache = cache;
    }

    /**
     * A null listener is ignored. Otherwise the listener is posted for removal: its queued tasks
     * are dropped, and any in-flight ones are cancelled or released.
     */
    void loadAd(AdLoadListener loadListener) {
        if (loadListener == null) {
            return;
        }
        postCallback(loadListener);
    }

    /**
     * Queues a priority 2 request. Unlike loadAd, this does not reject a null listener.
     */
    void requestAd(AdLoadListener loadListener) {
        LoaderTask task = new LoaderTask(placementId, adConfig, 2, loadListener);
        postRequest(task);
    }

    boolean isReady() {
        return adReady;
    }
}
