/*
 * Routes WebView navigation and page events through one policy. Both shouldOverrideUrlLoading
 * overloads go to handleUrl. Non-http URLs are handed to the system as ACTION_VIEW intents, a
 * restricted client blocks URLs that UrlUtils.isAllowedUrl rejects, and everything else is left to
 * the PageEventListener or loaded by the WebView. The page start, finish and error callbacks run
 * the default behaviour first and then notify the listener, which may be null.
 */
package app.webview.bridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.safedk.android.utils.Logger;

public final class HKWebViewClient extends WebViewClient {

    public interface PageEventListener {
        boolean shouldOverrideUrl(WebView webview, String url);

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request,
                                  WebResourceResponse errorResponse);
    }

    /**
     * Wraps the constructor's context. handleUrl uses it to launch external intents.
     */
    public MutableContextWrapper context;
    /**
     * When true, http and https navigation is limited to URLs that UrlUtils.isAllowedUrl accepts.
     */
    public boolean restricted;
    public PageEventListener listener;

    public HKWebViewClient(Context context, boolean restricted) {
        this.context = new MutableContextWrapper(context);
        this.restricted = restricted;
    }

    /**
     * Starts the intent and ignores ActivityNotFoundException, so a scheme that no app handles
     * does nothing. Other exceptions still propagate, and a null intent is a no-op.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

    /**
     * The request-based overload is reduced to its URL string, so both overloads share one
     * decision path.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl().toString());
    }

    /**
     * Returns true when the WebView must not load url itself. For example, "tel:123" does not
     * start with http, so it is sent to the system and true is returned. An https URL on a
     * restricted client that UrlUtils rejects returns true and is not loaded. Any other URL is
     * left to the listener, and without a listener the result is false.
     */
    public final boolean handleUrl(WebView view, String url) {
        // The "http" prefix covers both http and https. An empty or null URL skips this branch and
        // falls through.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            if (context != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                // The check tests the wrapper object, so here the flag is always added.
                if (!((Object) context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                safeStartActivity(context, intent);
            }
            // Returns true even when context is null, so a non-http URL is never loaded inside the
            // WebView.
            return true;
        }
        if (restricted) {
            if (!UrlUtils.isAllowedUrl(
                url)) {
                return true;
            }
        }
        if (listener != null) {
            return listener.shouldOverrideUrl(view, url);
        }
        return false;
    }

    /**
     * Both interception overloads defer to the default, which returns null, so the WebView fetches
     * every resource itself.
     */
    @Nullable
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Nullable
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    /**
     * The default handling runs before the listener is told of the load error.
     */
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (listener != null) {
            listener.onReceivedError(view, request, error);
        }
    }

    /**
     * Reports responses with an HTTP error status, which onReceivedError does not report.
     */
    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (listener != null) {
            listener.onReceivedHttpError(view, request, errorResponse);
        }
    }

}
