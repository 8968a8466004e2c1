/*
 * Sends tracking URLs by POST and keeps failed ones for retry, persisted across launches.
 * Construction loads saved failures on an io thread, retries them on the main scheduler, and
 * registers to retry again whenever the app comes to foreground. sentUrls stops repeat sends of
 * one URL; failedUrls holds those awaiting retry. Each change to failedUrls is made on the main
 * scheduler, and the whole list is then written to storage as an array copy from an io thread.
 */
package ads;

import android.webkit.URLUtil;

import io.reactivex.schedulers.Schedulers;
import com.fenreria.sdk.AppSchedulers;
import com.fenreria.sdk.FileStorage;
import com.fenreria.sdk.HttpRequest;
import com.fenreria.sdk.HttpRequests;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import schedulers.MainThreadSchedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TrackerReporter {
    private static final String LOG_TAG= "a";
    public interface TrackerListener {
        void onTrackerSent(String url);
        void onTrackerFailed(String url);
    }


    private static class TrackerHolder {
        static final TrackerReporter instance = new TrackerReporter();
    }

    /**
     * sentUrls holds URLs already sent, kept short by trimSentUrls; failedUrls holds URLs whose
     * last send failed and is mirrored in storage.
     */
    private final List<String> sentUrls = new ArrayList<>();
    private final List<String> failedUrls = new ArrayList<>();
    private final List<TrackerListener> listeners = new LinkedList<>();


    private TrackerReporter() {
        Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> e) throws Exception {
                String[] urls = loadFailedTrackers();
                // Null when nothing is stored; then only completion is emitted and no retry runs.
                if (urls != null) {
                    e.onNext(urls);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()) //
                .observeOn(MainThreadSchedulers.mainScheduler())
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] urls) throws Exception {
                        for (String url : urls) {
                            // Only network URLs are restored; anything else in storage is dropped.
                            if (URLUtil.isNetworkUrl(url)) {
                                TrackerReporter.this.failedUrls.add(url);
                            }
                        }
                        TrackerReporter.this.retryFailedTrackers();
                    }
                });

        // The tracker exists only after initialize; if this singleton is first built before that,
        // no foreground retry is registered for the process.
        ActivityTracker activityTracker = FenreriaSdk.getInstance().getActivityTracker();
        if (activityTracker != null) {
            activityTracker.addSessionListener(new SessionListener() {
                @Override
                public void onForeground() {
                    retryFailedTrackers();
                }

                @Override
                public void onBackground() {

                }
            });
        }
    }

    public static synchronized TrackerReporter getInstance() {
        return TrackerHolder.instance;
    }

    public void sendTrackers(String[] urls) {
        for (String url: urls) {
            // A URL already sent is skipped unless it is also marked failed; a URL whose send
            // succeeded is skipped on a repeat call, one whose send failed is sent again.
            if (sentUrls.contains(url) && !failedUrls.contains(url)) {
                // ignore this trackerurl
                continue;
            }
            if (!URLUtil.isNetworkUrl(url)) {
                FenreriaLogger.logError(LOG_TAG, "invalid tracker: " + url);
                continue;
            }
            // Recorded before sending, so a repeat call made before the response arrives sees the
            // URL as sent.
            recordSentUrl(url);
            sendTracker(url);
        }
    }

    public boolean isSent(String url) {
        return sentUrls.contains(url);
    }

    public boolean isFailed(String url) {
        return failedUrls.contains(url);
    }

    public void retryFailedTrackers() {
        if (failedUrls.size() == 0) {
            return;
        }
        // The snapshot is taken before the clear is scheduled, so the set of URLs to resend is
        // fixed here; failures are added back through saveFailedTracker.
        String[] urls = failedUrls.toArray(new String[0]);
        int count = urls.length;
        clearFailedTrackers();

        sendTrackers(urls);
    }

    private void sendTracker(final String url) {
        Single.create(HttpRequests.postForm(url, null))//
                .subscribeOn(AppSchedulers.getScheduler()) //
                .observeOn(MainThreadSchedulers.mainScheduler()) //
                .subscribe(new Consumer<HttpRequest.HttpResponse<String>>() {
                    @Override
                    public void accept(HttpRequest.HttpResponse<String> response) throws Exception {
                        int code = response.statusCode;
                        // Only 200 counts as success: the URL leaves the failed list and listeners
                        // are told. 3xx and 4xx, e.g. 404/100 = 4, are dropped without retry or
                        // notice. Anything else, such as 500 or 204 (204/100 = 2 but not 200), is
                        // saved for retry and reported as a failure.
                        if (code == 200) {
                            TrackerReporter.this.removeFailedTracker(url);
                            TrackerReporter.this.notifySuccess(url);
                        } else if (code / 100 == 3 || code / 100 == 4){
                            TrackerReporter.this.removeFailedTracker(url);
                        } else {
                            TrackerReporter.this.saveFailedTracker(url);
                            TrackerReporter.this.notifyFailed(url);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A transport error is handled like a retriable status: saved and reported
                        // as failed.
                        TrackerReporter.this.onSendError(url, throwable);
                    }
                });
    }

    private void saveFailedTracker(final String url) {
        Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> e) throws Exception {
                // Adds the URL once; a duplicate emits nothing, so no storage write happens.
                if (!failedUrls.contains(url)) {
                    failedUrls.add(url);
                    // An array copy is emitted so the io-thread write does not read the list while
                    // the main thread changes it.
                    e.onNext(failedUrls.toArray(new String[failedUrls.size()]));
                    e.onComplete();
                }
            }
        }).subscribeOn(MainThreadSchedulers.mainScheduler()) //
                .observeOn(Schedulers.io()) //
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] urls) throws Exception {
                        reportFailedTrackers(urls);
                    }
                });

    }

    private void removeFailedTracker(String url) {
        Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> e) throws Exception {
                // Persists the shorter list only when the URL was present; completion then fires
                // either way.
                if (failedUrls.contains(url)) {
                    failedUrls.remove(url);
                    e.onNext(failedUrls.toArray(new String[failedUrls.size()]));
                }
                e.onComplete();
            }
        }).subscribeOn(MainThreadSchedulers.mainScheduler()) //
                .observeOn(Schedulers.io()) //
                .doOnNext(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] urls) throws Exception {
                        reportFailedTrackers(urls);
                    }
                }).observeOn(MainThreadSchedulers.mainScheduler()) //
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] t) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // After a removal, any URLs still failed are retried, so one success
                        // triggers the next retry round.
                        if (failedUrls.size() > 0) {
                            TrackerReporter.this.retryFailedTrackers();
                        }
                    }
                });
    }

    private void clearFailedTrackers() {
        Observable.create(new ObservableOnSubscribe<String[]>() {
            @Override
            public void subscribe(ObservableEmitter<String[]> e) throws Exception {
                // The storage copy is overwritten with an empty array to match.
                failedUrls.clear();
                e.onNext(new String[0]);
                e.onComplete();
            }
        }).subscribeOn(MainThreadSchedulers.mainScheduler()) //
                .observeOn(Schedulers.io()) //
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] urls) throws Exception {
                        reportFailedTrackers(urls);
                    }
                });

    }

    private void recordSentUrl(final String url) {
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> e) throws Exception {
                // Runs on the main scheduler; the emitter never signals, so the subscription only
                // performs this side effect.
                sentUrls.add(url);
                trimSentUrls();
            }
        }).subscribeOn(MainThreadSchedulers.mainScheduler()) //
                .subscribe();

    }

    private void onSendError(String url, Throwable e) {
        saveFailedTracker(url);
        notifyFailed(url);
    }

    private void trimSentUrls() {
        // Once the list passes 200 entries, the oldest are removed until only 2 remain; 201
        // entries lose 199.
        if (sentUrls.size() > 200) {
            while (sentUrls.size() > 2) {
                sentUrls.remove(0);
            }
        }
    }

    private void notifySuccess(String url) {
        // Iterates a copy so a listener can add or remove listeners during notification.
        TrackerListener[] array = listeners.toArray(new TrackerListener[0]);
        for (TrackerListener listener : array) {
            listener.onTrackerSent(url);
        }
    }

    private void notifyFailed(String url) {
        TrackerListener[] array = listeners.toArray(new TrackerListener[0]);
        for (TrackerListener listener : array) {
            listener.onTrackerFailed(url);
        }
    }

    private void reportFailedTrackers(String[] urls) {
        // Each call overwrites the stored object under one key with the full list;
        // loadFailedTrackers reads the same key back as a String array.
        FileStorage.writeObject(FenreriaSdk.getInstance().getApplication(), "fenreria.report_failed_trackers", urls);
    }

    private String[] loadFailedTrackers() {
        return FileStorage.readObject(FenreriaSdk.getInstance().getApplication(), "fenreria.report_failed_trackers", String[].class);
    }

}
