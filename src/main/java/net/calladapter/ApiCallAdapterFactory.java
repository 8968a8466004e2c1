/*
 * Wraps Retrofit's RxJava 2 adapter factory so that every call it adapts becomes a HandledCall. A
 * HandledCall passes each received Response to the configured ResponseHandler before the Rx
 * adapter or the caller sees it. For return types the Rx factory rejects, get returns null,
 * letting Retrofit try its next factory. Everything besides execute and enqueue is forwarded to
 * the wrapped call.
 */
package net.calladapter;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava 2 call adapter whose calls hand each response to a ResponseHandler first.
 */
public class ApiCallAdapterFactory extends CallAdapter.Factory {

    private final RxJava2CallAdapterFactory delegate = RxJava2CallAdapterFactory.create();
    /**
     * This field is read when each call is adapted, not when the adapter is built, so setting it
     * later still reaches calls adapted afterwards. Null means responses pass through unhandled.
     */
    private ResponseHandler responseHandler;

    public static ApiCallAdapterFactory create() {
        return new ApiCallAdapterFactory();
    }

    public ApiCallAdapterFactory withResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        final CallAdapter<Object, Object> adapter =
                (CallAdapter<Object, Object>) delegate.get(returnType, annotations, retrofit);
        if (adapter == null) {
            return null;
        }
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return adapter.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                // The Rx adapter drives the wrapper rather than the raw call, so execute and
                // enqueue go through handle.
                return adapter.adapt(new HandledCall<>(call, responseHandler));
            }
        };
    }

    private static final class HandledCall<T> implements Call<T> {
        private final Call<T> call;
        private final ResponseHandler handler;

        HandledCall(Call<T> call, ResponseHandler handler) {
            this.call = call;
            this.handler = handler;
        }

        private void handle(Response<T> response) {
            if (handler != null && response != null) {
                handler.onResponse(response);
            }
        }

        @Override
        public Response<T> execute() throws IOException {
            Response<T> response = call.execute();
            handle(response);
            return response;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(@NonNull Call<T> c, @NonNull Response<T> response) {
                    handle(response);
                    // The caller gets the wrapper, not the inner call, so cancel or clone on that
                    // reference keeps the handling.
                    callback.onResponse(HandledCall.this, response);
                }

                @Override
                public void onFailure(@NonNull Call<T> c, @NonNull Throwable t) {
                    // Failures bypass the handler. A timeout reaches only the callback, while a
                    // 500 reply arrives as a Response and is handled above.
                    callback.onFailure(HandledCall.this, t);
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return call.isExecuted();
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // The clone wraps a fresh clone of the inner call with the same handler, so retried
            // calls are handled too.
            return new HandledCall<>(call.clone(), handler);
        }

        @Override
        public Request request() {
            return call.request();
        }

        @Override
        public Timeout timeout() {
            return call.timeout();
        }
    }
}
