/*
 * Adapts an RxJava Observer to a success/failure pair: each onNext goes to onSuccess, and onError
 * goes first to onFailure.
 */
package observer;

import android.text.TextUtils;

import com.bo.hooked.common.mvp.view.BaseView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request's result: onSuccess gets the value, onFailure the error. An error that
 * onFailure leaves unhandled (returns false) is shown to the user as a toast on the view, if any.
 */
public abstract class ResultObserver<T> implements Observer<T> {

    private final BaseView view;

    public ResultObserver(BaseView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (onFailure(e)) {
            return;
        }
        // No toast is shown when the view is null, as with observers built with null, or when the
        // error has no message. The error is then dropped.
        if (view != null && e != null && !TextUtils.isEmpty(e.getMessage())) {
            view.getDialogProvider().showText(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    /**
     * Returns true when the error has been handled here.
     */
    protected boolean onFailure(Throwable e) {
        // Returns false by default, so every error reaches the toast path unless a subclass
        // overrides this.
        return false;
    }
}
