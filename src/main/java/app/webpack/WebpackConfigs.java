/*
 * Builds fixed web-package configuration objects whose whitelist holds only the webpack directory
 * from ApiConfig. getConfig creates one WebpackConfigBean lazily and caches it for the life of the
 * process. The two UrlWhiteList getters instead build an identical new object on every call, with
 * both flags set to "1".
 */
package app.webpack;

import android.text.TextUtils;

import com.bo.hooked.service.browser.bean.UrlWhiteList;
import com.bo.hooked.service.browser.bean.WebpackConfigBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import config.ApiConfig;

public class WebpackConfigs {

    /**
     * volatile, paired with the double-checked locking in getConfig, so only one config is created
     * and other threads see it fully built.
     */
    private static volatile WebpackConfigBean cachedConfig;

    public static UrlWhiteList getWhiteListConfig() {
        UrlWhiteList config = new UrlWhiteList();
        config.setEnable("1").setEnableBridge("1").setWhiteList(buildWhiteList());
        return config;
    }

    public static UrlWhiteList getBridgeWhiteListConfig() {
        UrlWhiteList config = new UrlWhiteList();
        config.setEnable("1").setEnableBridge("1").setWhiteList(buildWhiteList());
        return config;
    }

    private static WebpackConfigBean createConfig() {
        WebpackConfigBean config = new WebpackConfigBean();
        config.setEnable("1");
        config.setWhiteList(buildWhiteList());
        return config;
    }

    private static List<String> buildWhiteList() {
        List<String> whiteList = new ArrayList<>();
        final String webpackDir = ApiConfig.getWebpackDir();
        if (TextUtils.isEmpty(webpackDir)) {
            return whiteList;
        }

        // Drops one trailing separator, e.g. /data/webpack/ becomes /data/webpack; an empty
        // directory setting returns the empty list above.
        String entry =
                webpackDir.endsWith(File.separator) ?
                        webpackDir.substring(0, webpackDir.length() - 1)
                        :
                        webpackDir;
        whiteList.add(entry);
        return whiteList;
    }

    public static WebpackConfigBean getConfig() {
        if (cachedConfig == null) {
            synchronized (WebpackConfigs.class) {
                if (cachedConfig == null) {
                    cachedConfig = createConfig();
                }
            }
        }
        return cachedConfig;
    }

}
