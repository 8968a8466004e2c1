/*
 * Adapts a Retrofit Call to an Observable of Response that runs asynchronously through enqueue.
 * Each subscription clones the call and gives downstream a CallObserver as its Disposable, and
 * that same object is enqueued as the Retrofit Callback, so disposing cancels exactly that clone.
 * Cancellation is checked before every emission, and errors that can no longer go downstream are
 * reported to ErrorHooks.
 */
package app.webview.bridge;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

import plugins.ErrorHooks;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CallObservable<T> extends Observable<Response<T>> {
    public final Call<T> call;

    public CallObservable(Call<T> origCall) {
        this.call = origCall;
    }

    @Override
    public void subscribeActual(Observer<? super Response<T>> observer) {
        // A Call can run only once, so cloning it lets the same Observable be subscribed many
        // times, each with a new request.
        Call<T> call = this.call.clone();
        CallObserver<T> callObserver = new CallObserver<>(call, observer);
        // onSubscribe comes before enqueue, so a subscriber that disposes at once cancels the call
        // before it starts.
        observer.onSubscribe(callObserver);
        call.enqueue(callObserver);
    }

    public static final class CallObserver<T>
        implements Disposable, Callback<T> {
        public final Call<?> call;
        public final Observer<? super Response<T>> observer;
        public boolean terminated = false;

        public CallObserver(Call<?> call, Observer<? super Response<T>> observer) {
            this.call = call;
            this.observer = observer;
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (call.isCanceled()) {
                return;
            }
            try {
                observer.onNext(response);
                if (!call.isCanceled()) {
                    terminated = true;
                    observer.onComplete();
                }
            } catch (Throwable t) {
                // terminated is set just before onComplete, so a throw that comes from onComplete
                // goes to ErrorHooks instead of sending a second terminal event.
                if (terminated) {
                    ErrorHooks.onError(t);
                    return;
                }
                if (call.isCanceled()) {
                    return;
                }
                // Otherwise the throw came from onNext and is sent as onError. If onError throws
                // as well, fatal errors are rethrown and the rest are combined with t for the
                // hook.
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    ErrorHooks.onError(new CompositeException(t, inner));
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (call.isCanceled()) {
                return;
            }
            try {
                observer.onError(t);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                ErrorHooks.onError(new CompositeException(t, inner));
            }
        }
    }
}
