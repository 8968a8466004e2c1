/*
 * Adapts a Retrofit call into the RxJava type its flags select. The call runs as an async or sync
 * Observable and may be wrapped to emit results or to run the response callback. It may then
 * subscribe on a scheduler, and is finally converted to Flowable, Single, Maybe or Completable, or
 * left as an Observable.
 */
package app.webview.bridge;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

public final class RxCallAdapter<R> implements CallAdapter<R, Object> {
    public final Type responseType;
    public final Scheduler scheduler;
    public final boolean isAsync;
    public final boolean isSingleOutput;
    public final boolean isCallbackWrapped;
    public final boolean isFlowable;
    public final boolean isSingleOrError;
    public final boolean isSingleElement;
    public final boolean isIgnoreElements;
    /**
     * Used only when isCallbackWrapped is set and isSingleOutput is not.
     */
    public ResponseCallback responseCallback;

    public RxCallAdapter(Type responseType, Scheduler scheduler, boolean isAsync, boolean isSingleOutput, boolean isCallbackWrapped, boolean isFlowable, boolean isSingleOrError, boolean isSingleElement, boolean isIgnoreElements, ResponseCallback responseCallback) {
        this.responseType = responseType;
        this.scheduler = scheduler;
        this.isAsync = isAsync;
        this.isSingleOutput = isSingleOutput;
        this.isCallbackWrapped = isCallbackWrapped;
        this.isFlowable = isFlowable;
        this.isSingleOrError = isSingleOrError;
        this.isSingleElement = isSingleElement;
        this.isIgnoreElements = isIgnoreElements;
        this.responseCallback = responseCallback;
    }

    @Override
    public final Type responseType() {
        return responseType;
    }

    @Override
    public final Object adapt(Call<R> call) {
        Observable upstream;
        if (isAsync) {
            upstream = new AsyncCallObservable<>(call);
        } else {
            upstream = new SyncCallObservable<>(call);
        }
        // The result wrapper takes precedence, so with isSingleOutput set the response callback is
        // never applied.
        if (isSingleOutput) {
            upstream = new ResultWrapObservable<>(upstream);
        } else if (isCallbackWrapped) {
            upstream = new BodyCallbackObservable<>(upstream, responseCallback);
        }
        if (scheduler != null) {
            upstream = upstream.subscribeOn(scheduler);
        }

        // Only the first set flag applies, checked in this order. The Flowable keeps only the
        // latest item when its consumer lags.
        if (isFlowable) {
            return upstream.toFlowable(BackpressureStrategy.LATEST);
        }
        if (isSingleOrError) {
            return upstream.singleOrError();
        }
        if (isSingleElement) {
            return upstream.singleElement();
        }
        if (isIgnoreElements) {
            return upstream.ignoreElements();
        }
        return upstream;
    }
}
