/*
 * Thin wrapper over ARouter: each method builds a fixed route path, attaches its arguments as
 * string or boolean extras, and navigates from the context given at construction. openByType and
 * openByPrefix decide at run time whether a target is a web page or a route.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the app's screens over ARouter's routes: a route path ("/welfare/activity?tab=1") opens
 * its screen, a web address opens the web page screen.
 */
public class Router {
    /**
     * Used for every navigation except openWebViewForResult, which navigates from the activity it
     * is given.
     */
    private final Context context;

    public Router(Context context) {
        this.context = context;
    }

    public void openByPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            ARouter.getInstance().build("/browser/webview").withString("url", url).navigation(context);
        } else {
            ARouter.getInstance().build(Uri.parse(url)).navigation(context);
        }
    }

    /**
     * "h5" opens target as a web page; any other action ("jump") opens it as a route or address.
     */
    public void openByType(String action, String target) {
        // The comparison is exact and null-safe, so a null action falls through to openByPrefix.
        if (TextUtils.equals(action, "h5")) {
            ARouter.getInstance().build("/browser/webview").withString("url", target).navigation(context);
        } else {
            openByPrefix(target);
        }
    }

    /**
     * Opens the main screen, which then opens url (if any) on top of it.
     */
    public void openMainWithUrl(String url) {
        ARouter.getInstance().build("/app/main").withString("urlString", url).navigation(context);
    }

    public void openLogin() {
        openLogin(null);
    }

    public void openLogin(String from) {
        ARouter.getInstance().build("/account/login").withString("from", from).navigation(context);
    }

    public void openLanguageActivity() {
        ARouter.getInstance().build("/account/language/activity").navigation(context);
    }

    public void openProfile() {
        ARouter.getInstance().build("/mine/activity").navigation(context);
    }

    public void openGuide() {
        ARouter.getInstance().build("/mining/mint/tools").navigation(context);
    }

    public void openSharePoster(String shareText, String shareUrl) {
        ARouter.getInstance().build("/share/poster/activity")
                .withString("shareText", shareText).withString("shareUrl", shareUrl).navigation(context);
    }

    public void openShareQrcode(String shareText, String shareUrl) {
        ARouter.getInstance().build("/share/qrcode/activity")
                .withString("shareText", shareText).withString("shareUrl", shareUrl).navigation(context);
    }

    /**
     * Navigates from the given activity with requestCode, so the page's result comes back to that
     * activity.
     */
    public void openWebViewForResult(Activity activity, String url, boolean isInnerUrl, int requestCode) {
        ARouter.getInstance().build("/browser/webview")
                .withString("url", url)
                .withBoolean("isInnerUrl", isInnerUrl)
                .navigation(activity, requestCode);
    }
}
