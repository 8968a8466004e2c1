/*
 * Downloads the asset behind a URL to a local file once, and shares the result with every listener
 * that asked for that URL while the download was pending. request files the listener under the URL
 * in listenersByUrl and calls fetch only when the URL is new. fetch either serves the file from
 * AssetCache or streams the body into a .tmp file on an io thread and stores it in the cache.
 * Network results are delivered on the main scheduler through notifySuccess or notifyFailure,
 * which call each listener and then drop the URL's entry.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.webkit.URLUtil;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import schedulers.MainThreadSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.FenreriaLogger;

public class BitmapDecoder {

    private static final String TAG = "BitmapDecoder";

    private static BitmapDecoder instance;

    /**
     * A URL is a key here from its first request until it is notified. The value is null when the
     * first request passed no listener, and isLoading reports true for as long as the key exists.
     */
    private final Map<String, List<DownloadListener>> listenersByUrl = new HashMap<>();

    /**
     * For a cache hit these are called on the caller's thread before request returns; for a
     * download they are called on the main scheduler.
     */
    public interface DownloadListener {
        void onSuccess(String url, String localPath);

        void onFailure(String url);
    }

    private BitmapDecoder() {
    }

    public static BitmapDecoder getInstance() {
        if (instance == null) {
            instance = new BitmapDecoder();
        }
        return instance;
    }

    /**
     * A null or invalid URL returns without any callback. A URL that is already pending only gains
     * the listener, with no duplicates and no second fetch.
     */
    public void request(final Context context, final String url, final DownloadListener downloadListener) {
        if (url == null || !URLUtil.isValidUrl(url)) {
            return;
        }
        if (listenersByUrl.containsKey(url)) {
            if (downloadListener != null) {
                List<DownloadListener> listeners = listenersByUrl.get(url);
                // The first request for this URL had no listener and stored null, so a new list is
                // created and put back in the map.
                if (listeners == null) {
                    // CopyOnWriteArrayList lets removeListener drop entries while a notify loop
                    // iterates, without ConcurrentModificationException.
                    listeners = new CopyOnWriteArrayList<>();
                }
                if (!listeners.contains(downloadListener)) {
                    listeners.add(downloadListener);
                }
                listenersByUrl.put(url, listeners);
            }
            Objects.toString(listenersByUrl.get(url));
        } else {
            List<DownloadListener> listeners = null;
            if (downloadListener != null) {
                listeners = new CopyOnWriteArrayList<>();
                listeners.add(downloadListener);
            }
            // The entry must exist before fetch runs, because a cache hit notifies synchronously
            // and needs to find the listeners and then remove the entry.
            listenersByUrl.put(url, listeners);
            Objects.toString(listeners);
            fetch(context, url);
        }
    }

    /**
     * Only the listener is removed. The URL stays pending, the download still runs to completion,
     * and the URL's entry is cleared when it is notified.
     */
    public void removeListener(String url, DownloadListener downloadListener) {
        if (url == null || !URLUtil.isValidUrl(url)) {
            return;
        }
        if (!listenersByUrl.containsKey(url)) {
            return;
        }
        List<DownloadListener> listeners = listenersByUrl.get(url);
        if (listeners != null) {
            listeners.remove(downloadListener);
        }
    }

    public boolean isLoading(String url) {
        boolean result;
        if (url == null) {
            result = false;
        } else {
            result = listenersByUrl.containsKey(url);
        }
        return result;
    }

    private void fetch(Context context, String url) {
        final AssetCache cache = AssetCache.getInstance(context);
        File cacheFile = cache.get(url);
        if (cacheFile != null) {
            // Cache hit, so directly notify success.
            notifySuccess(url, cacheFile.getAbsolutePath());
        } else {
            // Cache miss, so download the asset and save it to a file.
            if (!URLUtil.isNetworkUrl(url)) {
                // request accepts any URL that URLUtil considers valid, but only http or https
                // URLs can be downloaded, so any other URL fails here at once.
                FenreriaLogger.logError(TAG, "invalid url: " + url);
                notifyFailure(url);
                return;
            }
            // The partial download goes to a .tmp file in the cache directory, named after the
            // URL's hash key, and is handed to cache.store only after it is fully written.
            final String hashKey = AssetCache.hashKey(url);
            final String tmpPath = new File(cache.getDirectory(), hashKey + ".tmp").getAbsolutePath();
            final String realUrl = url;

            // The request and the copy both run on io threads, and any error, including a non-200
            // status, reaches onDownloadError.
            Single.create(HttpRequests.getStream(url))
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<HttpRequest.HttpResponse<InputStream>, SingleSource<File>>() {
                        @Override
                        public SingleSource<File> apply(HttpRequest.HttpResponse<InputStream> responseBody) {
                            // Any other status, such as 404, becomes an error and takes the
                            // failure path.
                            if (responseBody.statusCode == 200) {
                                return Single.create(saveStream(responseBody.body, tmpPath))
                                        .map(new Function<File, File>() {
                                            @Override
                                            public File apply(File file) {
                                                // Listeners receive the path of the file that
                                                // cache.store returns, not the .tmp path.
                                                return cache.store(realUrl, file);
                                            }
                                        })
                                        .subscribeOn(Schedulers.io());
                            } else {
                                return Single.error(new Throwable(""));
                            }
                        }
                    })
                    .observeOn(MainThreadSchedulers.mainScheduler())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File bitmap) {
                            // Reports failure if the file returned by the cache does not exist.
                            if (bitmap.exists()) {
                                notifySuccess(realUrl, bitmap.getAbsolutePath());
                            } else {
                                notifyFailure(realUrl);
                            }
                        }
                    }, new Consumer<java.lang.Throwable>() {
                        @Override
                        public void accept(java.lang.Throwable throwable) {
                            BitmapDecoder.this.onDownloadError(realUrl, tmpPath, throwable);
                        }
                    });
        }
    }

    /**
     * After the entry is removed, the next request for the same URL starts a new fetch, which will
     * usually be a cache hit after a success.
     */
    private void notifyFailure(String url) {
        List<DownloadListener> listeners = listenersByUrl.get(url);
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                listener.onFailure(url);
            }
        }
        Objects.toString(listeners);
        listenersByUrl.remove(url);
    }

    private void notifySuccess(String url, String localPath) {
        List<DownloadListener> listeners = listenersByUrl.get(url);
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                listener.onSuccess(url, localPath);
            }
        }
        Objects.toString(listeners);
        listenersByUrl.remove(url);
    }

    /**
     * Deletes any partial .tmp file so that a later attempt starts from an empty file.
     */
    private void onDownloadError(final String url, String tmpPath, java.lang.Throwable throwable) {
        throwable.getMessage();
        File tmpFile = new File(tmpPath);
        if (tmpFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            tmpFile.delete();
        }
        notifyFailure(url);
    }

    /**
     * Copies the stream to localPath in 8 KB chunks and emits the file. Both streams are closed on
     * every path.
     */
    public static SingleOnSubscribe<File> saveStream(final InputStream inputStream,
                                              final String localPath) {
        return new SingleOnSubscribe<File>() {
            @Override
            public void subscribe(SingleEmitter<File> emitter) {
                File tmpFile = new File(localPath);
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(tmpFile);
                    byte[] buf = new byte[8 * 1024];
                    int len;
                    // Disposal is checked before each read, so cancelling stops the copy between
                    // chunks; the partial file stays and nothing is emitted.
                    while ((!emitter.isDisposed() && (len = inputStream.read(buf)) != -1)) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.flush();
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(tmpFile);
                    }
                } catch (Exception e) {
                    // Once the emitter is disposed, errors can no longer be delivered, so they are
                    // only printed.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        };
    }
}
