/*
 * Static helpers that choose the SDK API host from the configured environment, read the SDK
 * version code, and identify browser packages. A browser package is either the default handler of
 * an https link or one of a fixed list of Chrome builds checked for a Custom Tabs service.
 * isTrustedPackage combines the caller's own package, the default browser and that list.
 */
package app.webview.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.solbemex.alumni.sdk.core.HAEnvironment;
import com.solbemex.alumni.sdk.core.bean.JsAppInfoBean;
import com.solbemex.alumni.sdk.core.AlumniSdk;

import java.util.ArrayList;

public final class BrowserUtils {
    /**
     * Fixed Chrome package names, filled once in the static block. Both isTrustedPackage and
     * getCustomTabPackages read it, and its order is the order of getCustomTabPackages' result.
     */
    public static final ArrayList CUSTOM_TAB_PACKAGES;

    static {
        ArrayList arrayList = new ArrayList();
        CUSTOM_TAB_PACKAGES = arrayList;
        arrayList.add("com.android.chrome");
        CUSTOM_TAB_PACKAGES.add("com.google.android.apps.chrome");
        CUSTOM_TAB_PACKAGES.add("com.chrome.beta");
        CUSTOM_TAB_PACKAGES.add("com.chrome.dev");
    }

    /**
     * Only TEST_NET selects the test host; every other environment gets the production host.
     */
    public static String getApiBaseUrl() {
        if (AlumniSdk.getConfig().getEnvironment() == HAEnvironment.TEST_NET) {
            return "https://test-api.sdk.example/";
        }
        return "https://api.sdk.example/";
    }

    /**
     * A null context or an empty package name falls back to a fixed name. A null str still matches
     * when getDefaultBrowserPackage returns null, because TextUtils.equals treats two nulls as
     * equal.
     */
    public static boolean isTrustedPackage(Context context, String str) {
        String str2 = null;
        if (context != null) {
            str2 = context.getPackageName();
        }
        if (TextUtils.isEmpty(str2)) {
            str2 = "com.example.app";
        }
        return TextUtils.equals(str, str2)
                || TextUtils.equals(str, getDefaultBrowserPackage(context))
                || CUSTOM_TAB_PACKAGES.contains(str);
    }

    /**
     * Any failure, including a non-numeric code such as "1.2", yields 0.
     */
    public static int getSdkVersionCode() {
        try {
            return Integer.parseInt(new JsAppInfoBean().build(AlumniSdk.getApplication()).getSdkVersionCode());
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public static String getDefaultBrowserPackage(Context context) {
        if (context != null && context.getPackageManager() != null) {
            // Resolving a fixed https URL finds the app that opens web links by default;
            // MATCH_DEFAULT_ONLY limits the match to activities in the DEFAULT category.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://auth.sdk.example/auth/login/index.html"));
            ResolveInfo resolveActivity = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveActivity == null || resolveActivity.activityInfo == null) {
                return null;
            }
            return resolveActivity.activityInfo.packageName;
        }
        return null;
    }

    /**
     * Keeps only the listed packages that expose a Custom Tabs service. A null package manager
     * gives an empty list, and activity must not be null.
     */
    public static ArrayList getCustomTabPackages(Context activity) {
        ArrayList result = new ArrayList();
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager == null) {
            return result;
        }
        for (Object object : CUSTOM_TAB_PACKAGES) {
            Intent intent = new Intent();
            intent.setAction("android.support.customtabs.action.CustomTabsService");
            intent.setPackage((String) object);
            if (packageManager.resolveService(intent, 0) != null) {
                result.add(object);
            }
        }
        return result;
    }
}
