/*
 * Observer base whose completion and subscription callbacks do nothing, so subclasses implement
 * only onNext and onError.
 */
package app.webview.bridge;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class EmptyObserver<T> implements Observer<T> {
    @Override
    public final void onComplete() {
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }
}
