/*
 * Each subscription clones the Call, gives downstream a SyncCallDisposable that cancels the clone,
 * then blocks the subscribing thread in execute(). Cancellation is checked before onNext and
 * before onComplete. Errors go to onError, or to ErrorHooks once a terminal event has been sent.
 */
package app.webview.bridge;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;

import plugins.ErrorHooks;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 同步执行的 Call 封装为 RxJava Observable：在 subscribe 时同步执行 call.execute()。
 */
public final class SyncCallObservable<T> extends Observable<Response<T>> {
    public final Call<T> call;

    public SyncCallObservable(Call<T> call) {
        this.call = call;
    }

    @Override
    public final void subscribeActual(Observer<? super Response<T>> observer) {
        Call<T> clone = call.clone();
        Disposable d = new SyncCallDisposable(clone);
        observer.onSubscribe(d);

        // Set just before onComplete, so a throw from onComplete is recognised as coming after the
        // terminal event.
        boolean terminated = false;
        try {
            Response<T> response = clone.execute();
            if (!clone.isCanceled()) {
                observer.onNext(response);
            }
            if (!clone.isCanceled()) {
                terminated = true;
                observer.onComplete();
            }
        } catch (Throwable t) {
            // Fatal errors are rethrown at once, before any routing.
            Exceptions.throwIfFatal(t);
            if (terminated) {
                ErrorHooks.onError(t);
                return;
            }
            // After the subscriber cancels, failures such as the IOException that a cancelled
            // execute throws are dropped, because nobody is listening.
            if (clone.isCanceled()) {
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

    /**
     * A Disposable whose state is the clone's cancelled flag, so dispose and isDisposed act
     * directly on the running request.
     */
    public static final class SyncCallDisposable implements Disposable {
        public final Call<?> call;

        public SyncCallDisposable(Call<?> call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return call.isCanceled();
        }
    }
}
