/*
 * Gatekeeping and helpers for the in-app browser. Whitelists come from the remote init config when
 * present, else from bundled WebpackConfigs. isBridgeAllowed and isUrlAllowed check the lab
 * override, then the list's enable flag, then whether the URL's scheme and authority appear in the
 * list. Other helpers push wallet data to page JavaScript and derive paths and URL prefixes.
 */
package browser.web;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import androidx.annotation.RequiresApi;

import app.webpack.WebpackConfigs;

import com.bo.hooked.browser.bean.JsWalletBean;
import com.bo.hooked.browser.ui.widget.HKWebView;
import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.service.browser.bean.UrlWhiteList;
import com.bo.hooked.service.config.bean.AppInitConfig;
import com.bo.hooked.service.lab.ILabService;
import com.bo.hooked.service.main.service.IAppService;
import com.bo.hooked.service.mining.bean.WalletBean;

import locator.ServiceLocator;

public class WalletBridgeUtils {

    /**
     * A null bean still sends an object, carrying only the exchange value taken from the account
     * service balance. The serialized JSON is passed as the single argument to the page function
     * hooked.walletChange.
     */
    public static void pushWalletChange(HKWebView webView, WalletBean bean) {
        JsWalletBean walletBean = new JsWalletBean();
        if (bean != null) {
            walletBean.setGoldBalance(bean.getGoldBalance())
                    .setCashBalance(bean.getCashBalance());
        }
        walletBean.setExchange(String.valueOf(
                ServiceLocator.getInstance().get(IAccountService.class).getBalance()));
        webView.callJs("hooked.walletChange", new Object[]{JsonUtils.toJson(walletBean)});
    }

    /**
     * An enabled lab service bypasses every check. A disabled bridge flag rejects all URLs before
     * the list is consulted.
     */
    public static boolean isBridgeAllowed(String url) {
        if (isLabEnabled()) return true;

        UrlWhiteList whiteList = getBridgeWhiteList();
        boolean enableBridge = whiteList.isEnableBridge();
        if (!enableBridge) {
            return false;
        }

        return isInWhiteList(url, getBridgeWhiteList());
    }

    private static boolean isInWhiteList(String url, UrlWhiteList whiteList) {
        if (TextUtils.isEmpty(url)) return false;

        Uri parse = Uri.parse(url);
        String targetUrl = parse.getScheme() + "://" + parse.getAuthority();
        if (whiteList.getWhiteList() != null && !whiteList.getWhiteList().isEmpty()) {
            return whiteList.getWhiteList().contains(targetUrl);
        }
        return false;
    }

    /**
     * Same three-step check as isBridgeAllowed, but against the URL whitelist and its isEnable
     * flag.
     */
    public static boolean isUrlAllowed(String url) {
        if (isLabEnabled()) return true;

        UrlWhiteList whiteList = getUrlWhiteList();
        boolean enableUrl = whiteList.isEnable();
        if (!enableUrl) {
            return false;
        }
        return isInWhiteList(url, getUrlWhiteList());
    }

    /**
     * Plain substring test. An empty or null value on either side returns false rather than true.
     */
    public static boolean containsIgnoreEmpty(String s, String substr) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(substr)) {
            return false;
        }
        return s.contains(substr);
    }

    /**
     * A bridge list from the remote init config wins; otherwise the bundled default is used.
     */
    public static UrlWhiteList getBridgeWhiteList() {
        AppInitConfig initConfig = ServiceLocator.getInstance().get(IAppService.class)
                .getAppInitConfig();
        if (initConfig != null && initConfig.getBridgeWhitList() != null) {
            return initConfig.getBridgeWhitList();
        }
        return WebpackConfigs.getBridgeWhiteListConfig();
    }

    /**
     * Null or empty input is returned unchanged rather than parsed.
     */
    public static String getPath(String url) {
        if (TextUtils.isEmpty(url)) return url;
        Uri raw = Uri.parse(url);
        return raw.getPath();
    }

    public static String getParentPath(String url) {
        if (TextUtils.isEmpty(url)) return "";
        Uri raw = Uri.parse(url);
        String path = raw.getPath();
        String end = raw.getLastPathSegment();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(end)) {
            return path;
        } else {
            return path.substring(0, path.length() - end.length());
        }
    }

    public static UrlWhiteList getUrlWhiteList() {
        AppInitConfig initConfig = ServiceLocator.getInstance().get(IAppService.class)
                .getAppInitConfig();
        if (initConfig != null && initConfig.getUrlWhiteList() != null) {
            return initConfig.getUrlWhiteList();
        }
        return WebpackConfigs.getWhiteListConfig();
    }

    private static boolean isLabEnabled() {
        return ServiceLocator.getInstance().get(ILabService.class).isEnabled();
    }

    /**
     * Checks the raw URL first, then the decoded one, so an encoded "hideBar%3D0" also hides the
     * bar. Empty URLs show it.
     */
    public static boolean shouldShowBar(String url) {
        if (TextUtils.isEmpty(url)) return true;
        if (url.contains("hideBar=0")) return false;

        url = NumberUtils.urlDecode(url);
        if (!url.contains("hideBar=0")) return true;
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean matchesWhiteList(WebResourceRequest request, String list1, String list2) {
        if (request == null) return false;
        String urlPrefix = buildUrlPrefix(request.getUrl());
        return containsIgnoreEmpty(list1, urlPrefix)
                || containsIgnoreEmpty(list2, urlPrefix);
    }

    public static String buildUrlPrefix(Uri uri) {
        return uri.getScheme() + "://" + uri.getHost() + uri.getPath();
    }

    public static String toUrlPrefix(String raw) {
        if (TextUtils.isEmpty(raw)) return "";

        return buildUrlPrefix(Uri.parse(raw));
    }
}
