/*
 * Adapts an RxJava Observer to two callbacks: each item goes to onSuccess and an error goes to
 * onFailure.
 */
package app.webview.bridge;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one SDK request: onSuccess gets the unwrapped data, onFailure the error.
 */
public abstract class ApiObserver implements Observer<Object> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        onSuccess(o);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(Object obj);

    public abstract void onFailure(Throwable th);
}
