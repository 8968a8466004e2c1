/*
 * Sends HTTP requests as RxJava Single sources and delivers their outcomes to callbacks on the
 * main scheduler. Each source adds an ASCII-only User-Agent header when the SDK has an app
 * context, builds the request, ties the emitter's cancellation to the request's cancel, then makes
 * the blocking call on whichever thread subscribes. The fetch methods subscribe to these sources
 * on the app scheduler. A status-200 body goes to the handler's parser, and other statuses or
 * thrown errors go to its error path. The signed variant first computes a signature over the
 * parameters plus a secret, adds it to the map, and then sends them.
 */
package com.fenreria.sdk;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ads.FenreriaSdk;
import ads.loader.Cancelable;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import lombok.SneakyThrows;
import schedulers.MainThreadSchedulers;

/**
 * The post and get methods return a deferred request that runs on the subscribing thread, and
 * disposing the subscription cancels the HTTP request. The fetch methods build POST requests on
 * them and route each outcome to a ResponseHandler; each returns a Cancelable that wraps the
 * subscription.
 */
public class HttpRequests {

    public static SingleOnSubscribe<HttpRequest.HttpResponse<String>> postString(String url, String content) {
        return new SingleOnSubscribe<HttpRequest.HttpResponse<String>>() {
            @Override
            public void subscribe(SingleEmitter<HttpRequest.HttpResponse<String>> emitter) {
                // The body is encoded with the platform default charset; a null content throws
                // here inside subscribe, which Single.create turns into an error for the
                // subscriber.
                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(url).setBody(content.getBytes());
                Context context = FenreriaSdk.getInstance().getAppContext();
                if (context != null) {
                    String ua = UserAgentProvider.getUserAgent(context);
                    if (ua != null) {
                        // Header values are reduced to ASCII first, so for example "Café" is sent
                        // as "Caf?".
                        builder.addHeader("User-Agent", toAscii(ua));
                    }
                }
                HttpRequest request = builder.build();
                // Registered before the blocking call so that disposing the subscription during a
                // transfer cancels the request.
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });
                try {
                    HttpRequest.HttpResponse<String> response = request.post();
                    // After disposal nothing is emitted and the response is dropped.
                    if (!emitter.isDisposed()) emitter.onSuccess(response);
                } catch (Exception e) {
                    // A failure after cancellation is only logged, because RxJava 2 would route an
                    // error on a disposed emitter to its global error handler rather than to the
                    // subscriber.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static SingleOnSubscribe<HttpRequest.HttpResponse<String>> postForm(String url, Map<String, String> query) {
        return new SingleOnSubscribe<HttpRequest.HttpResponse<String>>() {
            @Override
            public void subscribe(SingleEmitter<HttpRequest.HttpResponse<String>> emitter) throws UnsupportedEncodingException {
                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(url);
                // The map is flattened into alternating names and values in its iteration order,
                // e.g. {a=1, b=2} gives [a, 1, b, 2]; a null map sends no query at all.
                if (query != null) {
                    String[] q = new String[query.size() * 2];
                    int i = 0;
                    for (Map.Entry<String, String> e : query.entrySet()) {
                        q[i] = e.getKey();
                        q[i + 1] = e.getValue();
                        i += 2;
                    }
                    builder.addQuery(q);
                }
                Context context = FenreriaSdk.getInstance().getAppContext();
                if (context != null) {
                    String ua = UserAgentProvider.getUserAgent(context);
                    if (ua != null) {
                        builder.addHeader("User-Agent", toAscii(ua));
                    }
                }
                HttpRequest request = builder.build();
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });
                try {
                    // The parameters travel as a query string and the request goes out with the
                    // GET method, not as a POST body.
                    HttpRequest.HttpResponse<String> response = request.get();
                    if (!emitter.isDisposed()) emitter.onSuccess(response);
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public static SingleOnSubscribe<HttpRequest.HttpResponse<InputStream>> getStream(String url) {
        return new SingleOnSubscribe<HttpRequest.HttpResponse<InputStream>>() {
            @Override
            public void subscribe(SingleEmitter<HttpRequest.HttpResponse<InputStream>> emitter) {
                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(url).readTimeout(601000);
                Context context = FenreriaSdk.getInstance().getAppContext();
                if (context != null) {
                    String ua = UserAgentProvider.getUserAgent(context);
                    if (ua != null) {
                        builder.addHeader("User-Agent", toAscii(ua));
                    }
                }
                HttpRequest request = builder.build();
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        request.cancel();
                    }
                });
                try {
                    // The body is an open stream passed on as is; nothing in this method closes
                    // it.
                    HttpRequest.HttpResponse<InputStream> response = request.getStream();
                    if (!emitter.isDisposed()) emitter.onSuccess(response);
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Replaces each char outside 0x00–0x7F with '?', so a character outside the Basic Multilingual
     * Plane, being two chars, becomes "??"; null passes through unchanged.
     */
    private static String toAscii(String s) {
        if (s == null) return null;
        return s.replaceAll("[^\\x00-\\x7F]", "?");
    }

    /**
     * Signs params with key, stores the result in params under "signature" and sends the map
     * through postForm, so params must be mutable.
     */
    public static <T> Cancelable fetchSigned(String url, Map<String, String> params, String key, ResponseParser<T> parser, final LoadCallback<T> callback) {
        final ResponseHandler<T> handler = new ResponseHandler<T>(parser, callback);
        // Signing runs on the IO scheduler because the subscribeOn nearest the source decides; the
        // later app-scheduler subscribeOn does not move it, and the form request is subscribed on
        // the thread that delivers the signature.
        io.reactivex.disposables.Disposable b = signParams(params, key)
                .subscribeOn(Schedulers.io())
                .flatMap(h -> {
                    return addSignature(params, url, h);
                })
                .subscribeOn(AppSchedulers.getScheduler())
                .observeOn(MainThreadSchedulers.mainScheduler())
                .subscribe(new Consumer<HttpRequest.HttpResponse<String>>() {
                    @Override
                    public void accept(HttpRequest.HttpResponse<String> response) {
                        // Only exactly 200 is parsed; any other status, including other 2xx codes,
                        // goes to handleError with the response and no throwable.
                        if (response.statusCode == 200) {
                            String body = response.body;
                            handler.parseBody(body);
                        } else {
                            handler.handleError(response, null);
                        }
                    }

                }, e -> onError(handler, e));

        // Disposing the wrapped subscription fires the emitter's Cancellable and so cancels the
        // in-flight request.
        return new RequestCanceller(b);
    }

    /**
     * Transport and signing failures reach the handler with a null response and the throwable, the
     * mirror of the non-200 case.
     */
    private static void onError(ResponseHandler handler, Throwable error) {
        handler.handleError(null, error);
    }

    private static io.reactivex.SingleSource<HttpRequest.HttpResponse<String>> addSignature(Map params, String url, String sign) {
        // Writes into the caller's map, so the "signature" entry stays in it after the call
        // returns.
        params.put("signature", sign);
        return io.reactivex.Single.create(HttpRequests.postForm(url, params));
    }

    @SneakyThrows
    private static void computeSignature(Map params, String key, io.reactivex.SingleEmitter v) {
        try {
            // The secret is signed as an "appSecret" entry of a copy, so it affects the signature
            // but is never added to the parameters that are sent.
            Map copy = new HashMap<>();
            for (String p : (Set<String>) params.keySet()) {
                copy.put(p, params.get(p));
            }
            copy.put("appSecret", key);
            String sign =     com.fenreria.sdk.SignatureUtils.sign(copy);
            v.onSuccess(sign);
        } catch (Exception e) {
            // Any failure, including one from the signer, becomes a plain "signature error"
            // exception without its cause; SneakyThrows lets it escape without a throws clause and
            // Single.create delivers it as onError.
            throw new Exception("signature error");
        }
    }

    private static io.reactivex.Single<String> signParams(final Map<String, String> params, final String key) {
        return io.reactivex.Single.create(v -> {
            computeSignature(params, key, v);
        });
    }


    /**
     * Posts body as a raw string to path; the request runs on the app scheduler and the handler is
     * called on the main scheduler.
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
     * Same flow as fetch, but params go through postForm as unsigned query parameters.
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
