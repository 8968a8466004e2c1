/*
 * Decides, by plain string prefix, whether a URL may be opened in a restricted SDK web view.
 */
package app.webview.bridge;

import android.text.TextUtils;

import com.solbemex.alumni.sdk.core.AlumniSdk;

/**
 * Which pages a restricted SDK web view may navigate to: the SDK's web base and its API hosts.
 */
public final class UrlUtils {
    public static boolean isAllowedUrl(String url) {
        // An empty or null URL is refused.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Before the SDK is initialized, only the API hosts count.
        String webBase = AlumniSdk.isInitialized() ? AlumniSdk.getWebBaseUrl() : "";
        if (!TextUtils.isEmpty(webBase) && url.startsWith(webBase)) {
            return true;
        }
        // Any URL beginning with one of ApiBaseUrls' base URLs is allowed.
        for (Object base : ApiBaseUrls.baseUrls) {
            if (url.startsWith((String) base)) {
                return true;
            }
        }
        return false;
    }
}
