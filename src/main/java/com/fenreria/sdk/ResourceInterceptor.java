/*
 * Builds a WebResourceResponse for a WebView request from locally held data, or returns null so
 * the WebView loads the request itself. For the origin URL it waits on a ResourceCache lock until
 * the cached page is ready, then reads the cached stream. Other URLs are opened through AdLoader's
 * cache. Headers come from AdLoader or from the cached stream. The MIME type comes from the URL
 * extension, then the Content-Type header, with a text/html fallback for the origin only.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceInterceptor {

    /**
     * The stream source depends on whether url is the origin. If a ready flag and lock exist for
     * it, the code waits when not ready and then reads the cache, whatever the wait's outcome.
     * Without them it downloads only when adjustTime is true.
     */
    private static WebResourceResponse createResponse(
        Context context, String url, String originUrl, Map<String, String> headers, boolean adjustTime
    ) {
        InputStream stream;
        if (UrlUtils.isSameUrl(url, originUrl)) {
            final Boolean resultObj = ResourceCache.getInstance().isReady(originUrl);
            final Object waiter = ResourceCache.getInstance().getLock(originUrl);
            if (resultObj != null && waiter != null) {
                // wait() may only be called while holding that object's monitor. It returns before
                // the timeout only when notified on the same lock object.
                synchronized (waiter) {
                    // 尚未就绪时最多等待3秒
                    if (!resultObj) {
                        try {
                            waiter.wait(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                stream = ResourceCache.getInstance().getStream(originUrl);
            } else {
                if (adjustTime) {
                    stream = AdLoader.getInstance(context).download(url, headers, adjustTime);
                } else {
                    stream = null;
                }
            }
        } else {
            stream = AdLoader.getInstance(context).openCached(originUrl, url);
        }
        if (stream == null) {
            return null;
        }
        Map<String, String> responseHeaders = new HashMap<>();
        Map<String, List<String>> realHeaders = AdLoader.getInstance(context).getResponseHeaders(url);
        // Headers that AdLoader recorded for this url take precedence. A CachedStream's own
        // headers are used only when none are recorded.
        if (realHeaders == null && stream instanceof StreamCache.CachedStream) {
            realHeaders = ((StreamCache.CachedStream) stream).getHeaders();
        }
        if (realHeaders != null) {
            for (Map.Entry<String, List<String>> pair : realHeaders.entrySet()) {
                String key = pair.getKey();
                List<String> valueList = pair.getValue();
                if (valueList == null) continue;
                // Only the first value of each header is kept, so a list [a, b] becomes a. An
                // empty list gives an empty string, and a null list drops the header.
                String combinedValue = valueList.size() > 0 ? valueList.get(0) : "";
                responseHeaders.put(key, combinedValue);
            }
        }

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));

        if (TextUtils.isEmpty(mimeType)) {

            for (Map.Entry<String, String> entry : responseHeaders.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {

                    String value = entry.getValue();
                    // 去掉";"后面的参数
                    if (value != null && value.contains(";")) {
                        // Example: 'text/html; charset=utf-8' becomes 'text/html'.
                        value = value.substring(0, value.indexOf(";"));
                        // 仍含charset的值不作为mimeType
                        if (value.contains("charset")) {
                            mimeType = null;
                        } else {
                            mimeType = value;
                        }
                    } else {
                        mimeType = value;
                    }
                    break;
                }
            }
        }

        // Only the origin page gets the text/html default, so other resources may keep a null MIME
        // type.
        if (TextUtils.isEmpty(mimeType)) {
            if (UrlUtils.isSameUrl(url, originUrl)) {
                mimeType = "text/html";
            }
        }

        // From Lollipop on, the response carries status 200 and the collected headers. Older APIs
        // take only type, encoding and stream. The encoding is utf-8 in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusCode = 200;
            String reasonPhrase = "ok";
            return new WebResourceResponse(
                mimeType, "utf-8", statusCode, reasonPhrase, responseHeaders,
                stream
            );
        } else {
            return new WebResourceResponse(mimeType, "utf-8", stream);
        }
    }

    public static WebResourceResponse interceptRequest(
        WebView view,
        String url, String originUrl, boolean adjustTime
    ) {
        // An empty header map is passed, so no extra request headers come from here.
        Map<String, String> headers = new HashMap<>();
        return createResponse(view.getContext(), url, originUrl, headers, adjustTime);
    }
}
