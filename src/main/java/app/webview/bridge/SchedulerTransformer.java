/*
 * Sets the usual pair of threads for a stream: subscription, and so the upstream work, runs on
 * RxFactory's io scheduler, and results are delivered on the main-thread scheduler.
 */
package app.webview.bridge;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import schedulers.MainThreadSchedulers;

public final class SchedulerTransformer implements ObservableTransformer<Object, Object> {
    @Override
    public final ObservableSource<Object> apply(Observable<Object> upstream) {
        return upstream.subscribeOn(RxFactory.ioScheduler()).observeOn(MainThreadSchedulers.mainScheduler());
    }
}
