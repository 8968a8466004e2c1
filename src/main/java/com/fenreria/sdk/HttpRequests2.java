package com.fenreria.sdk;

import io.reactivex.schedulers.Schedulers;
import ads.loader.Cancelable;
import io.reactivex.functions.Consumer;
import lombok.SneakyThrows;
import schedulers.MainThreadSchedulers;

import java.security.DigestException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Builds POST requests and routes each outcome to a ResponseHandler. Each fetch returns a
 * Cancellable that wraps the subscription.
 */
public class HttpRequests2 {

    /**
     * Signs params with key, stores the result in params under "signature", then posts params as a
     * form to url. The caller's map keeps the "signature" entry after the call.
     */
    public static <T> Cancelable fetchSigned(String url, Map<String, String> params, String key, ResponseParser<T> parser, final LoadCallback<T> callback) {
        final ResponseHandler<T> handler = new ResponseHandler<T>(parser, callback);
        io.reactivex.disposables.Disposable b = signParams(params, key)
                .subscribeOn(Schedulers.io())
                .flatMap(h -> {
                    // The signature is put into params before the post, so it is sent as an
                    // ordinary form field.
                    return addSignature(params, url, h);
                })
                .subscribeOn(AppSchedulers.getScheduler())
                .observeOn(MainThreadSchedulers.mainScheduler())
                .subscribe(new Consumer<HttpRequest.HttpResponse<String>>() {
                    @Override
                    public void accept(HttpRequest.HttpResponse<String> response) {
                        // Only status 200 counts as success. Any other status, including other 2xx
                        // codes, goes to handleError with the response and a null throwable.
                        if (response.statusCode == 200) {
                            String body = response.body;
                            handler.parseBody(body);
                        } else {
                            handler.handleError(response, null);
                        }
                    }

                }, e -> onError(handler, e));

        return new RequestCanceller(b);
    }

    /**
     * Thrown failures reach the handler with a null response, which separates them from non-200
     * replies.
     */
    private static void onError(ResponseHandler handler, Throwable error) {
        handler.handleError(null, error);
    }

    private static io.reactivex.SingleSource<HttpRequest.HttpResponse<String>> addSignature(Map params, String url, String sign) {
        params.put("signature", sign);
        return io.reactivex.Single.create(HttpRequests.postForm(url, params));
    }

    @SneakyThrows
    private static void computeSignature(Map params, String key, io.reactivex.SingleEmitter v) {
        try {
            Map copy = new HashMap<>();
            // Every key present in params is signed, so a "signature" left from an earlier call on
            // the same map is included in the input.
            for (String p : (Set<String>) params.keySet()) {
                copy.put(p, params.get(p));
            }
            copy.put("appSecret", key);
            String sign =     com.fenreria.sdk.SignatureUtils.sign(copy);
            v.onSuccess(sign);
        } catch (Exception e) {
            // The checked exception leaves through @SneakyThrows and carries only this fixed
            // message.
            throw new Exception("signature error");
        }
    }

    private static io.reactivex.Single<String> signParams(final Map<String, String> params, final String key) {
        return io.reactivex.Single.create(v -> {
            computeSignature(params, key, v);
        });
    }


    /**
     * Posts body as a raw string. Status and error handling match fetchSigned.
     */
    public static <T> Cancelable fetch(String path, String body, ResponseParser<T> parser, final LoadCallback<T> callback) {
        final ResponseHandler<T> handler = new ResponseHandler<T>(parser, callback);
        io.reactivex.disposables.Disposable b = io.reactivex.Single.create(HttpRequests.postString(path, body))
                .subscribeOn(AppSchedulers.getScheduler())
                .observeOn(MainThreadSchedulers.mainScheduler())
                .subscribe(new Consumer<HttpRequest.HttpResponse<String>>() {
                    @Override
                    public void accept(HttpRequest.HttpResponse<String> response) {
                        if (response.statusCode == 200) {
                            String body = response.body;
                            handler.parseBody(body);
                        } else {
                            handler.handleError(response, null);
                        }
                    }

                }, e -> onError(handler, e));


        return new RequestCanceller(b);
    }

    /**
     * Posts params as form fields with no signature step.
     */
    public static <T> Cancelable fetchWithParams(String path, Map<String, String> params, ResponseParser<T> parser, final LoadCallback<T> callback) {
        final ResponseHandler<T> handler = new ResponseHandler<T>(parser, callback);
        io.reactivex.disposables.Disposable b = io.reactivex.Single.create(HttpRequests.postForm(path, params))
                .subscribeOn(AppSchedulers.getScheduler())
                .observeOn(MainThreadSchedulers.mainScheduler())
                .subscribe(new Consumer<HttpRequest.HttpResponse<String>>() {
                    @Override
                    public void accept(HttpRequest.HttpResponse<String> response) {
                        if (response.statusCode == 200) {
                            String body = response.body;
                            handler.parseBody(body);
                        } else {
                            handler.handleError(response, null);
                        }
                    }

                }, e -> onError(handler, e));

        return new RequestCanceller(b);
    }
}
