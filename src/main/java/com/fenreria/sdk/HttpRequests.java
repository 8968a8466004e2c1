package com.fenreria.sdk;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import ads.FenreriaSdk;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Each method returns a deferred request that runs on the subscribing thread, and disposing the
 * subscription cancels the HTTP request.
 */
public class HttpRequests {

    public static SingleOnSubscribe<HttpRequest.HttpResponse<String>> postString(String url, String content) {
        return new SingleOnSubscribe<HttpRequest.HttpResponse<String>>() {
            @Override
            public void subscribe(SingleEmitter<HttpRequest.HttpResponse<String>> emitter) {
                // The body uses the platform default charset.
                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(url).setBody(content.getBytes());
                Context context = FenreriaSdk.getInstance().getAppContext();
                if (context != null) {
                    String ua = UserAgentProvider.getUserAgent(context);
                    if (ua != null) {
                        // Header values must be ASCII, so the user agent is cleaned first.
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
                    HttpRequest.HttpResponse<String> response = request.post();
                    // Results and errors after disposal are dropped, because a disposed emitter
                    // must not be signalled.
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
     * Sends the map as query parameters on a GET request despite the name.
     */
    public static SingleOnSubscribe<HttpRequest.HttpResponse<String>> postForm(String url, Map<String, String> query) {
        return new SingleOnSubscribe<HttpRequest.HttpResponse<String>>() {
            @Override
            public void subscribe(SingleEmitter<HttpRequest.HttpResponse<String>> emitter) throws UnsupportedEncodingException {
                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(url);
                if (query != null) {
                    // Flattens entries into key/value pairs, e.g. {a=1,b=2} gives [a,1,b,2] in map
                    // iteration order.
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
                // The long read timeout allows for slow, large downloads.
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
                    // The caller owns the returned stream and must close it.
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

    private static String toAscii(String s) {
        if (s == null) return null;
        // Each non-ASCII character becomes '?', so "café" becomes "caf?".
        return s.replaceAll("[^\\x00-\\x7F]", "?");
    }
}
