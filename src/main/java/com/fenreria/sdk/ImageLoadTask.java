/*
 * Loads one image by URL, trying a file in the asset cache directory first and the network only if
 * that yields nothing, then decodes the file with the supplied decoder at the requested size. load
 * concatenates the two sources and takes the first decoded image, which goes to the weakly held
 * image view and listener. If neither source produces an image, or the network path fails, the
 * listener's onError is called. Downloads target a temporary path in the cache directory, and
 * after decoding they are handed to the cache on one shared thread.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import schedulers.MainThreadSchedulers;
import io.reactivex.schedulers.Schedulers;

final class ImageLoadTask<T> {

    /**
     * Shared by every task and guarded by the class lock; it only picks temporary file names.
     */
    private static int requestCounter;
    /**
     * One thread for all tasks, so cache updates from concurrent downloads run one at a time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context context;
    private final int width, height;
    private final ImageDecoder<T> decoder;
    private final String url;

    private WeakReference<ImageView> imageView;
    private WeakReference<ImageLoadListener<T>> listener;

    public ImageLoadTask(Context context, String url, int width, int height, ImageDecoder<T> decoder) {
        // Keeps the application context, so the task never holds on to the caller's context.
        this.context = context.getApplicationContext();
        this.url = url;
        this.width = width;
        this.height = height;
        this.decoder = decoder;
    }

    private Observable<T> loadFromCache(String url) {
        return Observable.<File>create(emitter -> readCache(url, emitter)).flatMap(file -> decodeFile(file)).subscribeOn(Schedulers.io());
    }

    private ObservableOnSubscribe<T> createDecodeObservable(Context context, File file, int width, int height) {
        return new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter){
                T image = decoder.decode(context, file, width, height);
                // A null decode completes without emitting, which lets the cache source end empty
                // so that the network source runs.
                if (image != null) {
                    emitter.onNext(image);
                }
                emitter.onComplete();
            }
        };
    }

    private ObservableSource decodeFile(File file) {
        return Observable.create(createDecodeObservable(context, file, width, height));
    }

    private static ObservableSource<File> handleResponse(String path, HttpRequest.HttpResponse<InputStream> response) {
        // Only a 200 response yields a file; any other status ends empty, so load reports an error
        // unless the cache supplied an image.
        if (response.statusCode == 200) {
            return Single.create(BitmapDecoder.decode(response.body, path)).l(Schedulers.io()).toObservable();
        } else {
            return Observable.empty();
        }
    }

    private static ObservableSource emptyOnError(Throwable t) {
        return Observable.empty();
    }

    private void deliverResult(T result) {
        if (imageView != null) {
            ImageView v = imageView.get();
            if (v != null) {
                decoder.display(v, result);
            }
        }
        if (listener != null) {
            ImageLoadListener<T> l = listener.get();
            if (l != null) l.onLoaded(result);
        }
    }

    // Keeps the downloaded file in the cache unless an entry of the same size is already there.
    private void saveToCache(String path, AssetCache cache, Object result) {
        File f = new File(path);
        if (!f.exists()) return;
        File existing = cache.get(url);
        if (existing != null && existing.length() == f.length()) {
            f.delete();
        } else {
            cache.store(url, new File(path));
        }
    }

    private void readCache(String url, ObservableEmitter<File> emitter) {
        AssetCache cache = AssetCache.getInstance(context);
        String key = AssetCache.hashKey(url);
        File cachedf = new File(cache.getDirectory(), key);
        // Looks for the hashed name directly in the cache directory, so an entry counts as cached
        // only while its file exists there.
        if (cachedf.exists()) {
            emitter.onNext(cachedf);
        }
        emitter.onComplete();
    }

    @SuppressWarnings("unchecked")
    private Observable<T> loadFromNetwork(String url) {
        AssetCache cache = AssetCache.getInstance(context);
        int idx;
        synchronized (ImageLoadTask.class) {
            // Counts from 1 and wraps every hundred calls, e.g. the 100th call gives 0 and
            // ".00.tmp" and the 101st gives ".01.tmp"; two downloads of one URL share a name only
            // when they are 100 calls apart.
            idx = (++requestCounter) % 100;
        }
        // Download target inside the cache directory, rotating over 100 temporary names.
        String tmp = String.format(Locale.ENGLISH, ".%02d.tmp", idx);
        String key = AssetCache.hashKey(url);
        File tmpf = new File(cache.getDirectory(), key + tmp);
        String path = tmpf.getAbsolutePath();
        // saveToCache runs on the shared executor after decoding, so a download is kept only when
        // it decoded to an image.
        return Single.create(HttpRequests.getStream(this.url)).l(Schedulers.io()).toObservable().flatMap(response -> handleResponse(path, response)).flatMap(file -> decodeDownloaded(file)).observeOn(Schedulers.from(executor)).doOnNext(result -> saveToCache(path, cache, result));
    }

    private ObservableSource decodeDownloaded(File file) {
        return Observable.create(createDecodeObservable(context, file, width, height));
    }

    private void deliverError(Throwable t) {
        t.printStackTrace();
        // The listener only learns that loading failed; the throwable itself is just printed.
        if (listener != null) {
            ImageLoadListener<T> l = listener.get();
            if (l != null) l.onError();
        }
    }

    public AdRequestHandle load() {
        // A cache read failure is swallowed as empty so the network still runs; network failures
        // are not swallowed and reach deliverError.
        Observable<T> cached = loadFromCache(url).onErrorResumeNext((Throwable t) -> emptyOnError(t));
        Observable<T> remote = loadFromNetwork(url);
        // concat subscribes to the network source only after the cache source completes without a
        // value; firstOrError fails with NoSuchElementException if neither source emits.
        Disposable disposable = Observable.concat(cached, remote).firstOrError().i(MainThreadSchedulers.mainScheduler()).subscribe(result -> deliverResult(result), error -> deliverError(error));
        return new DisposableRequestHandle(disposable);
    }

    /**
     * Weak references let the view or listener be collected during a load; a collected one is
     * simply skipped on delivery.
     */
    public void setImageView(ImageView v) {
        this.imageView = new WeakReference<>(v);
    }

    public void setListener(ImageLoadListener<T> listener) {
        this.listener = new WeakReference<>(listener);
    }
}
