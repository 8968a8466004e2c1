/*
 * Opens deep links as ACTION_VIEW intents, adding the new-task flag when the context is not an
 * Activity, and starts them through a guarded helper that tolerates a missing handler. Also tests
 * whether a URL uses the app's own scheme and forwards URL loads to a WebView.
 */
package browser.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.bo.hooked.common.util.LogUtils;
import com.safedk.android.utils.Logger;

public class DeepLinkHelper {

    /**
     * The holder class is initialized on first getInstance call, so the instance is created lazily
     * and once, under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        private static DeepLinkHelper INSTANCE = new DeepLinkHelper();
    }

    public static DeepLinkHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
     * context such as the Application; without it startActivity throws.
     */
    private void addNewTaskFlagIfNeeded(@NonNull Context context, @NonNull Intent intent) {
        if (context instanceof Activity) return;

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void doLoadUrl(final WebView webView, final String scheme) {
        if (webView != null) webView.loadUrl(scheme);
    }

    /**
     * A null context is logged and ignored; the URL itself is not checked before Uri.parse.
     */
    public void openDeepLink(Context context, String url) {
        if (context == null) {
            LogUtils.logDebug("goDeepLink --->>> context 不能为空");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        addNewTaskFlagIfNeeded(context, intent);

        startActivitySafely(context, intent);
    }

    public boolean isBoHookedScheme(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("bohooked");
    }

    public void loadUrl(WebView webView, String url) {
        doLoadUrl(webView, url);
    }

    // Logs the call and skips a null intent before starting the activity.
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // If no app handles the intent, startActivity throws ActivityNotFoundException, which is caught here.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logDebug("startActivitySafely --->>> no activity found for intent");
        }
    }
}
