/*
 * An Observer that logs each item at debug level, prints errors, and does nothing on subscription
 * or completion.
 */
package rx;

import com.bo.hooked.common.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer whose callbacks only log; subclasses override the ones they need and call super.
 */
public class BaseObserver<T> implements Observer<T> {

    /**
     * The Disposable is not stored, so this class gives subclasses no way to cancel through it.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        LogUtils.logDebug("onNext: " + t);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.printError(e);
    }

    @Override
    public void onComplete() {
    }
}
