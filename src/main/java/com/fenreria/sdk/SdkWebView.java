/*
 * Hosts web pages inside a WebView that keeps its own WebViewClient and WebChromeClient installed.
 * It forwards each callback to the client the app supplies and updates its own page state around
 * that call. bind() must run first: it stores a weak activity reference, the error view and the
 * progress bar, then builds the internal clients and settings. The page state lives in currentUrl,
 * failedUrl, committed and loading. A main-page error blanks and hides the WebView and shows the
 * error view. Named JavaScript bridges pass page data to handlers on the UI thread, and callJs
 * sends calls the other way.
 */
package com.fenreria.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Passes itself to ActivityWebClient as its ClientListener, and receives file-picker results
 * through onActivityResult.
 */
public class SdkWebView
    extends WebView
    implements ActivityWebClient.ClientListener, ActivityResults.ActivityResultCallback {

    private static final String TAG = SdkWebView.class.getSimpleName();

    /**
     * Events for the host screen. The isOrigin arguments are computed by comparing the event URL
     * with originUrl through UrlUtils.isSameUrl.
     */
    public interface ActionListener {
        void onUrlOverridden();

        void onTitleReceived(String title);

        void onPageFinished2(boolean isOrigin);

        void onLoadError(boolean isOriginUrl, int errorCode, String description, String failingUrl);

        boolean shouldOverrideUrl(WebView view, String url);

        void onMarketOpened();

        void onPageCommitVisible2(boolean isOrigin);

        void onPageStarted2(boolean isOrigin);
    }

    /**
     * Reset to false at each page start and set to true at the first visible content, so
     * onPageCommitVisible2 fires at most once between starts, from either onPageCommitVisible or
     * invalidate.
     */
    private boolean committed = false;

    /**
     * Set by destroy(); the callbacks check it before they touch listeners, views or the app's
     * clients.
     */
    private boolean destroyed = false;

    /**
     * True from onPageStarted until onPageFinished, or until invalidate first sees the content;
     * the notify methods send nothing while it is true.
     */
    private boolean loading = false;

    /**
     * Held weakly so the view does not keep the activity alive; get() returns null once the
     * activity is collected.
     */
    private WeakReference<Activity> activityRef;

    private ValueCallback<Uri> fileCallback;

    /**
     * Pending chooser callback; onActivityResult answers it once and clears it.
     */
    private ValueCallback<Uri[]> filesCallback;

    private ActivityWebClient internalClient;

    private WebViewClient userWebViewClient;

    private WebChromeClient userChromeClient;

    /**
     * URL of the latest page start; on API 23+ only errors for this URL count as page failures.
     */
    private String currentUrl;

    /**
     * Set when the main page fails and cleared at the next page start; the title callback uses it
     * to keep a failed page blank.
     */
    private String failedUrl;

    private String originUrl;

    protected String startOriginUrl;

    /**
     * Level returned by WebLevelManager for the start URL, read once in loadOriginUrl.
     */
    private long startWebLevel;

    private ProgressBar progressBar;

    private View errorView;

    /**
     * Becomes true when onPageFinished reports originUrl and is not reset here; until then,
     * overridden links are reported through onUrlOverridden.
     */
    private boolean originLoaded = false;

    /**
     * Set by markDeferred; it only takes effect if set before the first bind, when initClient
     * calls applyDeferred.
     */
    private boolean deferInit = false;

    /**
     * A single state object shared by every handler created in addJsBridge.
     */
    private final Bridge.BridgeState bridgeState = new Bridge.BridgeState();

    /**
     * Records the registered interface names so destroy() can remove each one.
     */
    private final Map<String, JsBridge> jsInterfaces = new HashMap<>();

    /**
     * Installed through super.setWebChromeClient in initClient. It updates the progress bar, then
     * forwards to the app's chrome client.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // At 100 the bar becomes INVISIBLE and keeps its layout space; any other value,
                // for example 40, shows it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
            if (!destroyed && userChromeClient != null) {
                userChromeClient.onProgressChanged(webView, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            final String urlNow = view.getUrl();
            if (urlNow != null) {
                // A title that contains the current URL, the bare URL for example, is dropped and
                // goes to neither listener nor app client.
                if (title != null && !title.contains(urlNow)) {
                    if (!destroyed) {
                        // If the failed page still reports a title, it is blanked and hidden again
                        // so the error view stays in front.
                        if (UrlUtils.isSameUrl(urlNow, failedUrl)) {
                            view.loadUrl("javascript:document.body.innerHTML=''");
                            view.setVisibility(GONE);
                        }
                        if (actionListener != null) {
                            actionListener.onTitleReceived(title);
                        }
                    }
                    if (!destroyed && userChromeClient != null) {
                        userChromeClient.onReceivedTitle(view, title);
                    }
                }
            }
        }

        /**
         * 一般用在input type="file"元素上，打开系统的图片选择器
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(
            WebView webView, ValueCallback<
            Uri[]> filePathCallback, FileChooserParams fileChooserParams
        ) {
            // Stored until onActivityResult delivers the pick, or delivers null when nothing is
            // picked.
            filesCallback = filePathCallback;
            String accept = "*/*";
            String[] types = fileChooserParams.getAcceptTypes();
            if (types.length > 0 && !TextUtils.isEmpty(types[0])) {
                accept = fileChooserParams.getAcceptTypes()[0];
            }
            launchFilePicker(accept, fileChooserParams.isCaptureEnabled());
            // Returning true means the callback will be answered, which launchFilePicker ensures
            // on every path.
            return true;
        }
    };

    private void launchFilePicker(String mime, boolean isCameraEnabled) {
        // activityRef is set at this point, because the chrome client is installed only from
        // initClient, which bind calls.
        Activity activity = activityRef.get();
        if (activity == null) {
            onActivityResult(101, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mime);
        // Launching needs an activity that implements ActivityLauncher, so the result can be
        // routed back to this object.
        if (activity instanceof ActivityResults.ActivityLauncher) {
            try {
                // 101: 文件选择的请求码，结果在onActivityResult中处理
                ((ActivityResults.ActivityLauncher) activity).startActivityForResult(intent, 101, this);
                return;
            } catch (Exception e) {
            }
        }
        // No picker started: the page's chooser gets no file, so it can be opened again.
        onActivityResult(101, Activity.RESULT_CANCELED, null);
    }

    /**
     * Hands download URLs to whatever app handles ACTION_VIEW instead of downloading inside the
     * WebView. If no activity is available the event is dropped, and a failed start, such as no
     * matching app, is caught.
     */
    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(
            String url, String userAgent, String contentDisposition, String mimeType, long contentLength
        ) {
            Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity == null) {
                return;
            }
            if (!destroyed) {
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception unused) {
                }
            }
        }
    };

    /**
     * A fallback detector for first visible content that runs on each redraw request. Content
     * counts once it is more than 20 high, its URL equals currentUrl and no failure is recorded.
     * Example: the page at currentUrl with content height 500 and committed false sets loading
     * false, reports onPageCommitVisible2 once and sets committed.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (destroyed) {
            return;
        }
        final String urlNow = this.getUrl();
        if (urlNow != null && this.getContentHeight() > 20) {
            if (UrlUtils.isSameUrl(urlNow, currentUrl) && failedUrl == null) {
                if (!committed) {
                    loading = false;
                    boolean isOrigin = UrlUtils.isSameUrl(urlNow, originUrl);
                    if (actionListener != null) {
                        actionListener.onPageCommitVisible2(isOrigin);
                    }
                }
                if (UrlUtils.isSameUrl(urlNow, failedUrl) && this.getVisibility() == View.VISIBLE) {
                    this.loadUrl("javascript:document.body.innerHTML=''");
                    this.setVisibility(GONE);
                }
                // Once content shows, the progress bar is hidden, but only while the WebView
                // itself is visible.
                if (progressBar != null && this.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(GONE);
                }
                committed = true;
            }
        }
    }

    /**
     * Set by setOnActionListener; destroy() nulls it, so each use checks for null.
     */
    protected ActionListener actionListener;

    public SdkWebView(Context context) {
        super(wrapContext(context));
    }

    /**
     * On API 21–22 it returns a context built from a new empty Configuration; on other versions it
     * returns the context unchanged.
     */
    private static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            final Configuration configuration = new Configuration();
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * This and the three methods below call a page function with no arguments, for example
     * vnnative.ondisappear(), and skip the call while a page is loading.
     */
    public void notifyDisappear() {
        if (isLoading()) {
            return;
        }
        callJs("vnnative.ondisappear");
    }

    public void notifyAppear() {
        if (isLoading()) {
            return;
        }
        callJs("vnnative.onappear");
    }

    public void notifyForeground() {
        if (isLoading()) {
            return;
        }
        callJs("vnnative.onforeground");
    }

    public void notifyBackground() {
        if (isLoading()) {
            return;
        }
        callJs("vnnative.onbackground");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 101, the file chooser, is handled. The URI is passed on only with RESULT_OK
        // and non-null data; otherwise null is sent, which tells the page the pick was cancelled.
        switch (requestCode) {
            case 101:
                Uri result = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
                if (filesCallback != null) {
                    // A single pick is wrapped in a one-element array, for example Uri[]{uri}; a
                    // cancel sends null rather than an empty array.
                    Uri[] results = result == null ? null : new Uri[]{result};
                    filesCallback.onReceiveValue(results);
                    filesCallback = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy() {
        // The flag is set first so that callbacks arriving during teardown return early. The
        // interfaces are removed before super.destroy() releases the WebView.
        destroyed = true;
        if (activityRef != null) {
            activityRef.clear();
        }
        if (internalClient != null) {
            internalClient.release();
        }
        progressBar = null;
        errorView = null;
        actionListener = null;
        for (String k : jsInterfaces.keySet()) {
            removeJavascriptInterface(k);
        }
        jsInterfaces.clear();
        userWebViewClient = null;
        super.destroy();
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getStartOriginUrl() {
        return startOriginUrl;
    }

    public long getStartWebLevel() {
        return startWebLevel;
    }

    /**
     * Call before any load: loadOriginUrl does nothing without the client and loadUrl uses it.
     * Both views start hidden. A later bind replaces the activity and the views, but the client is
     * built only once.
     */
    public void bind(Activity activity, View errorView, ProgressBar progressBar) {
        activityRef = new WeakReference<>(activity);
        this.errorView = errorView;
        this.progressBar = progressBar;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        if (internalClient == null) {
            initClient();
        }
    }

    /**
     * Builds an ActivityWebClient subclass whose handlers run the base behaviour first, forward to
     * the app's client unless destroyed, and then update page state. It also sets JavaScript,
     * storage, zoom and cache options.
     */
    private void initClient() {
        final Activity activity = activityRef.get();
        internalClient = new ActivityWebClient(activity, this) {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (!destroyed && userWebViewClient != null) {
                    userWebViewClient.onLoadResource(view, url);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // The app's client gets this callback only on API 23+.
                if (!destroyed && userWebViewClient != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    userWebViewClient.onPageCommitVisible(view, url);
                }
                if (destroyed) {
                    return;
                }
                boolean isOrigin = UrlUtils.isSameUrl(url, originUrl);
                // Skipped if invalidate already reported the commit for this page start.
                if (!committed) {
                    if (actionListener != null) {
                        actionListener.onPageCommitVisible2(isOrigin);
                    }
                }
                committed = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!destroyed && userWebViewClient != null) {
                    userWebViewClient.onPageFinished(view, url);
                }
                if (destroyed) {
                    return;
                }
                loading = false;
                boolean isOrigin = UrlUtils.isSameUrl(url, originUrl);
                if (actionListener != null) {
                    actionListener.onPageFinished2(isOrigin);
                }
                // originLoaded stays true after this, even when later pages finish.
                if (isOrigin) {
                    originLoaded = true;
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (!destroyed && userWebViewClient != null) {
                    userWebViewClient.onPageStarted(view, url, favicon);
                }
                if (destroyed) {
                    return;
                }

                // Each start resets the page state. It takes the new URL, forgets the last
                // failure, hides the error view, and shows the WebView again in case an earlier
                // error hid it.
                currentUrl = url;
                failedUrl = null;
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                view.setVisibility(VISIBLE);

                // Cleared so the next visible content is reported for this page.
                committed = false;
                loading = true;
                boolean isOrigin = UrlUtils.isSameUrl(url, originUrl);
                if (actionListener != null) {
                    actionListener.onPageStarted2(isOrigin);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(
                WebView view, int errorCode, String description, String failingUrl
            ) {
                // From API 23 the callback below handles errors, and its base call forwards the
                // main frame's error here once more.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (!destroyed && userWebViewClient != null) {
                    userWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }
                if (destroyed) {
                    return;
                }
                // Without a failing URL there is nothing to compare with originUrl, so no error
                // view is shown.
                if (failingUrl == null) {
                    return;
                }
                if (actionListener != null) {
                    boolean isOrigin = UrlUtils.isSameUrl(failingUrl, originUrl);
                    actionListener.onLoadError(isOrigin, errorCode, description, failingUrl);
                }
                // 显示错误页面
                failedUrl = failingUrl;
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // 清空页面内容并隐藏
                view.loadUrl("javascript:document.body.innerHTML=''");
                view.setVisibility(GONE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(
                WebView view, WebResourceRequest request, WebResourceError error
            ) {
                super.onReceivedError(view, request, error);
                if (!destroyed && userWebViewClient != null) {
                    userWebViewClient.onReceivedError(view, request, error);
                }
                // Subresource errors arrive here too. Only an error for currentUrl shows the error
                // view; a failed image at another URL only reaches the app's client.
                final String failingUrl = request.getUrl().toString();
                // 只处理当前页面的加载错误
                if (!destroyed && UrlUtils.isSameUrl(failingUrl, currentUrl)) {
                    boolean isOrigin = UrlUtils.isSameUrl(failingUrl, originUrl);
                    if (actionListener != null) {
                        actionListener.onLoadError(
                            isOrigin, error.getErrorCode(), error.getDescription().toString(),
                            failingUrl
                        );
                    }
                    // 显示错误页面
                    failedUrl = failingUrl;
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // 清空页面内容并隐藏
                    view.loadUrl("javascript:document.body.innerHTML=''");
                    view.setVisibility(GONE);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(
                WebView view, WebResourceRequest request, WebResourceResponse errorResponse
            ) {
                // HTTP errors are only forwarded; they never show the error view.
                super.onReceivedHttpError(view, request, errorResponse);
                if (!destroyed && userWebViewClient != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    userWebViewClient.onReceivedHttpError(view, request, errorResponse);
                }
            }

            // The app's client answers first. A non-null response wins; otherwise the base client
            // decides.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (!destroyed && userWebViewClient != null) {
                    final WebResourceResponse result = userWebViewClient.shouldInterceptRequest(view, request);
                    if (result != null) {
                        return result;
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!destroyed && userWebViewClient != null) {
                    final WebResourceResponse result = userWebViewClient.shouldInterceptRequest(view, url);
                    if (result != null) {
                        return result;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            // Decision order: the app's client, then the action listener, then market links, then
            // the base client. A true result at any step stops the load in the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!destroyed && userWebViewClient != null && userWebViewClient.shouldOverrideUrlLoading(view, url)) {
                    // 返回true即表示用户程序希望拦截此url并自己处理
                    return true;
                }
                if (actionListener != null && actionListener.shouldOverrideUrl(view, url)) {
                    return true;
                }

                // 打开应用市场页面
                if (Pattern.compile("^market://details?\\S+$").matcher(url).find()) {
                    Activity activity = activityRef != null ? activityRef.get() : null;
                    // A null activity is passed as is when the activity is gone.
                    Launchers.MarketLauncher.openMarket(activity, "com.android.vending", url);
                    if (actionListener != null) {
                        actionListener.onMarketOpened();
                    }
                    return true;
                }
                boolean shouldOverride = super.shouldOverrideUrlLoading(view, url);
                // onUrlOverridden is reported only while the origin page has not yet finished.
                if (shouldOverride && !originLoaded) {
                    if (actionListener != null) {
                        actionListener.onUrlOverridden();
                    }
                }
                // 非网络链接不交给WebView加载
                if (!URLUtil.isNetworkUrl(url)) {
                    return true;
                }
                return shouldOverride;
            }
        };
        // Text zoom is fixed at 100 percent and the cache follows the HTTP cache headers.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        WebSettings.ZoomDensity defaultZoom = WebSettings.ZoomDensity.MEDIUM;
        settings.setDefaultZoom(defaultZoom);
        settings.setSupportZoom(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(10L);

        settings.setTextZoom(100);
        // Cache Use cache control header.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // super is needed because this class's own setWebViewClient and setWebChromeClient only
        // record the app's clients.
        super.setWebViewClient(internalClient);
        super.setWebChromeClient(chromeClient);
        super.setDownloadListener(downloadListener);

        if (deferInit) {
            internalClient.applyDeferred();
        }

        // Color value 0 makes the background fully transparent.
        setBackgroundColor(0);
    }

    /**
     * Does nothing before bind. It records the URL as both origin fields, which later events
     * compare against for isOrigin, and looks up its level before loading.
     */
    public void loadOriginUrl(String url) {
        if (internalClient == null) {
            return;
        }
        startOriginUrl = url;
        originUrl = url;
        startWebLevel = WebLevelManager.getInstance().getLevel(url);
        loadUrl(originUrl);
    }

    /**
     * The page calls window[name].jsbridge(data). Using a name again replaces the map entry and
     * the WebView's object for that name.
     */
    public void addJsBridge(String name, Bridge.BridgeCallback callback) {
        final Bridge.BridgeHandler bridgeHandler = new Bridge.BridgeHandler(callback, bridgeState);
        final JsBridge handle = new JsBridge(bridgeHandler, this);
        jsInterfaces.put(name, handle);
        addJavascriptInterface(handle, name);
    }

    /**
     * Static, and holds the view weakly, so the object handed to JavaScript does not keep the view
     * alive.
     */
    private static class JsBridge {
        private final Bridge.BridgeHandler bridgeHandler;

        // 避免滞留内存，使用弱引用
        private final WeakReference<SdkWebView> webViewRef;

        public JsBridge(Bridge.BridgeHandler bridgeHandler, SdkWebView webView) {
            this.bridgeHandler = bridgeHandler;
            this.webViewRef = new WeakReference<>(webView);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void jsbridge(final String data) {
            final SdkWebView webView = webViewRef.get();
            if (webView == null) {
                return;
            }
            final Activity hostActivity = webView.activityRef != null ? webView.activityRef.get() : null;
            if (hostActivity == null) {
                return;
            }

            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.destroyed) {
                        return;
                    }
                    if (bridgeHandler == null) {
                        return;
                    }
                    // The handler gets the URL as read on the UI thread when the Runnable runs,
                    // not when the page called.
                    bridgeHandler.handle(hostActivity, webView, webView.getUrl(), data);
                }
            });
        }
    }

    /**
     * Tells the internal client about the load before starting it, so bind must already have
     * created that client.
     */
    @Override
    public void loadUrl(String url) {
        internalClient.onLoadUrl(url);
        super.loadUrl(url);
    }

    /**
     * Builds func(arg1,arg2,...) and evaluates it with no result callback. Example: callJs("f",
     * "a\"b", 3, new int[]{1,2}) evaluates f("a\"b",3,[1,2]). evaluateJavascript must be called on
     * the UI thread.
     */
    public void callJs(String func, Object... args) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(func).append("(");
        for (int i = 0; i < args.length; ++i) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append(formatArg(args[i]));
        }
        buffer.append(")");
        String expr = buffer.toString();
        this.evaluateJavascript(expr, null);
    }

    /**
     * Reads any array type through reflection. Elements go back through formatArg, so nested
     * arrays become nested brackets, for example [[1],[2]].
     */
    private static String arrayToString(Object array) {
        StringBuilder s = new StringBuilder();
        s.append("[");
        for (int i = 0; i < Array.getLength(array); ++i) {
            if (i > 0) {
                s.append(",");
            }
            s.append(formatArg(Array.get(array, i)));
        }
        s.append("]");
        return s.toString();
    }

    /**
     * Strings are JSON-quoted with escaping and arrays become bracket lists. Anything else goes in
     * as String.valueOf text without quotes, so null becomes null, 3 becomes 3, and a JSONObject
     * becomes its JSON text.
     */
    private static String formatArg(Object arg) {
        if (arg instanceof String) {
            return JSONObject.quote((String) arg);
        }
        if (arg instanceof Object[]
                || arg instanceof boolean[]
                || arg instanceof byte[]
                || arg instanceof char[]
                || arg instanceof short[]
                || arg instanceof int[]
                || arg instanceof long[]
                || arg instanceof float[]
                || arg instanceof double[]) {
            return arrayToString(arg);
        }
        return String.valueOf(arg);
    }

    /**
     * Must be called before the first bind to have any effect.
     */
    public void markDeferred() {
        deferInit = true;
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Only records the client; the internal chromeClient stays installed and forwards to it.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        userChromeClient = client;
    }

    /**
     * Only records the client; the internal client stays installed and forwards its callbacks to
     * it.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        userWebViewClient = client;
    }

    public boolean isLoading() {
        return loading;
    }
}
