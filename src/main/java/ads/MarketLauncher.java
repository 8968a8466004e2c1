/*
 * Opens ad click targets. It builds intents from links and routes by an open type to a custom tab,
 * an in-app web view, the market app or a plain view intent. Web-link custom tabs are opened
 * directly; every other path starts its intent through startActivity, which adds the new-task flag
 * for non-activity contexts and turns a failed start into false.
 */
package ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.fenreria.sdk.AdModel;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.CustomTabsLauncher;
import com.fenreria.sdk.R;
import com.fenreria.sdk.core.activity.WebViewActivity;
import com.safedk.android.utils.Logger;

import java.util.List;

public class MarketLauncher {
    public static Intent createIntent(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }

        if (link.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    return intent;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        // Any other non-empty link becomes an ACTION_VIEW without a handler check, so a missing
        // handler surfaces as false from startActivity.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    public static void openClickAction(Context context, AdModel adModel) {
        adModel.toString();
        // Returns silently when the context, the ad object or its link is absent.
        if (context == null || adModel.getAdObject() == null || adModel.getAdObject().getLink() == null) {
            return;
        }
        AdObject.AdLink link = adModel.getAdObject().getLink();
        openByType(context, link.getUrl(), link.getMarketUrl(), link.getOpenType());
    }

    // open types: 0 custom tab for web links, 1 in-app web view, 2 market
    public static boolean openByType(Context context, String link, String marketLink, int openType) {
        if (openType == 0) {
            if (URLUtil.isHttpUrl(link) || URLUtil.isHttpsUrl(link)) {
                CustomTabsLauncher.getInstance(context).openUrl(context, link);
                return true;
            } else {
                return openLinkSimple(context, link);
            }
        } else if (openType == 2) {
            return MarketLauncher.openInMarket(context, GOOGLE_PLAY_PKG, marketLink);
        } else if (openType == 1) {
            return startActivity(context, WebViewActivity.createIntent(context, link, false));
        } else {
            return openLinkSimple(context, link);
        }
    }

    private static final String GOOGLE_PLAY_PKG = "com.android.vending";
    public static boolean openLinkSimple(Context context, String link) {
        return openLink(context, link, false);
    }

    public static boolean openLink(Context context, String link, boolean usePreferBrowser) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        if (context == null) {
            return false;
        }
        Intent intent = createIntent(context, link);
        if (intent == null) {
            return false;
        }
        // Only with usePreferBrowser and a web link: when more than one activity resolves it, a
        // custom tab is used; with one or none the intent is started normally.
        if (usePreferBrowser && (URLUtil.isHttpUrl(link) || URLUtil.isHttpsUrl(link))) {
            // several apps can handle the link: open it in a custom tab
            List<ResolveInfo> ris = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ris.size() > 1) {
                CustomTabsLauncher.getInstance(context).openUrl(context, link);
                return true;
            }
        }
        return startActivity(context, intent);
    }

    public static boolean openInMarket(Context context, String packageName, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        // Pins the intent to the given package; an empty package lets the system choose any
        // handler.
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        boolean success = startActivity(context, intent);
        // The toast appears only when no activity could be started.
        if (success==false){
            Toast.makeText(context, R.string.fenreria_app_no_install_tips, Toast.LENGTH_SHORT).show();
        }
        return success;
    }

    public static void openWebView(Context activity, String link, boolean showtitle, boolean isOfflineHtml) {
        Intent intent;
        intent = WebViewActivity.createIntent(activity, link, false, showtitle);
        // The offline_html extra tells the web view whether the link is local HTML; the start
        // result is not returned.
        intent.putExtra("offline_html", isOfflineHtml);
        startActivity(activity, intent);
    }
    /**
     * Starts the intent, in a new task when the context is no activity; false when nothing can
     * handle it.
     */
    public static boolean startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (context == null || intent == null) {
            return false;
        }
        // Contexts that are not activities need FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Any exception, such as ActivityNotFoundException when nothing handles the intent,
            // becomes false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openWebViewUrl(Context activity, String link, boolean showtitle) {
        openWebView(activity, link, showtitle, false);
    }
}
