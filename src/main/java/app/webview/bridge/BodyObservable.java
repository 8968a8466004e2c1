/*
 * subscribeActual subscribes the source with a BodyObserver that passes events on to the
 * downstream observer. A successful Response first goes to the responseCallback and then has its
 * body emitted. An unsuccessful one becomes an HttpException delivered through onError, and the
 * terminated flag then keeps the source's later onComplete or onError from reaching the observer a
 * second time.
 */
package app.webview.bridge;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

import plugins.ErrorHooks;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 将 Response 解包为 body 发出，当返回不成功时直接走onError流程
 */
public final class BodyObservable<T> extends Observable<T> {

    public final Observable<Response<T>> source;
    public final ResponseCallback responseCallback;

    public BodyObservable(Observable<Response<T>> observable, ResponseCallback responseCallback) {
        this.source = observable;
        this.responseCallback = responseCallback;
    }

    @Override
    public final void subscribeActual(Observer<? super T> observer) {
        // Every subscription gets a new BodyObserver, so terminated is state held per subscriber.
        source.subscribe(new BodyObserver<T>(observer, responseCallback));
    }

    public static final class BodyObserver<R> implements Observer<Response<R>> {

        public final Observer<? super R> observer;
        /**
         * Set once an HTTP error has gone downstream. After that no further terminal event may be
         * sent, because an Observable allows only one.
         */
        public boolean terminated;
        public ResponseCallback responseCallback;

        public BodyObserver(Observer<? super R> observer,
                     ResponseCallback responseCallback) {
            this.observer = observer;
            this.responseCallback = responseCallback;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            observer.onSubscribe(disposable);
        }

        @Override
        public void onNext(Response<R> response) {
            // isSuccessful means a status from 200 to 299, so a 404 takes the else branch.
            if (response.isSuccessful()) {
                // The callback is cast to ResponseInspector.Handler, so any callback passed in
                // must be of that type. It sees the full Response before the body is emitted.
                if (responseCallback != null) {
                    ((ResponseInspector.Handler) responseCallback).handle(response);
                }
                observer.onNext(response.body());
            } else {
                terminated = true;
                // HttpException keeps the Response, so downstream can still read the status code
                // and the error body.
                Throwable t = new HttpException(response);
                try {
                    // If the observer itself throws from onError, nothing more can go downstream.
                    // Fatal errors are rethrown, and the rest are combined with the HTTP error and
                    // sent to the global hook.
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    ErrorHooks.onError(new CompositeException(t, inner));
                }
            }
        }

        @Override
        public void onComplete() {
            // Completion from the source is dropped after an HTTP error has already ended the
            // stream.
            if (!terminated) {
                observer.onComplete();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // Upstream errors pass through unless an HTTP error was already delivered. In that
            // case a second terminal event is not allowed, so it is reported to ErrorHooks as an
            // AssertionError with the upstream error as its cause.
            if (!terminated) {
                observer.onError(throwable);
            } else {
                // This should never happen! onNext handles and forwards errors automatically.
                Throwable broken =
                    new AssertionError(
                        "This should never happen! Report as a bug with the full stacktrace.");
                broken.initCause(throwable);
                ErrorHooks.onError(broken);
            }
        }
    }
}
