/*
 * Serves WebView requests from locally unpacked web packages where it can. interceptRequest
 * returns null, leaving the request alone, unless the config from WebpackManager is enabled and
 * whitelists the request's scheme and authority. Otherwise it strips the file name from the URL
 * path and asks WebpackManager for the package matching the host and that directory. It then wraps
 * that package's stream for the full path in a response with open CORS headers.
 */
package app.webpack;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bo.hooked.browser.api.beans.WebpackBean;
import com.bo.hooked.service.browser.bean.WebpackConfigBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class WebpackRequestInterceptor {

    private Context context;

    public WebpackRequestInterceptor(Context context) {
        this.context = context;
    }

    private boolean isInWhiteList(Uri uri) {
        WebpackConfigBean config = WebpackManager.getInstance().getWebpackConfig();
        if (config == null) {
            return false;
        }

        if (!TextUtils.equals(config.getEnable(), "1")) {
            return false;
        }

        String host = uri.getScheme() + "://" + uri.getAuthority();

        if (config.getWhiteList() == null || config.getWhiteList().isEmpty()) {
            return false;
        }

        return config.getWhiteList().contains(host);
    }

    private String getDirectoryPath(Uri uri) {
        String resourcePath = uri.getPath();
        String lastPath = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(resourcePath) && !TextUtils.isEmpty(lastPath)) {
            // Keeps the trailing slash: /hybrid/wallet/index.html minus index.html gives
            // /hybrid/wallet/.
            resourcePath = resourcePath.substring(0, resourcePath.length() - lastPath.length());
        }
        return resourcePath;
    }

    //读取包中资源
    public WebResourceResponse interceptRequest(Uri uri) {

        if (TextUtils.equals("release", "debug") || TextUtils.equals("release", "preRelease")) {
            return null;
        }

        if (!isInWhiteList(uri)) {
            return null;
        }

        String directory = getDirectoryPath(uri);
        String host = uri.getHost();
        WebpackBean bean = WebpackManager.getInstance().findWebpack(host, directory);
        String resourcePath = uri.getPath();
        if (bean != null) {
            InputStream inputStream = WebpackManager.getInstance().getResourceStream(bean, resourcePath);
            if (inputStream != null) {
                return createResponse(inputStream);
            }
        }
        return null;
    }

    public WebResourceResponse createResponse(InputStream inputStream) {

        String echartsMimeType;
        try {
            // The type is guessed from the stream's first bytes; an IOException drops the response
            // and returns null, the same value interceptRequest uses for a request it does not
            // handle.
            echartsMimeType = URLConnection.guessContentTypeFromStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        WebResourceResponse res;
        // The overload with status code and headers needs API 21; older devices get a response
        // without the CORS headers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map<String, String> headers = new HashMap<String, String>(2);
            // Lets pages from any origin read the served file and send a Content-Type request
            // header.
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Headers", "Content-Type");
            res = new WebResourceResponse(echartsMimeType, "UTF-8", 200, "ok", headers, inputStream);
        } else {
            res = new WebResourceResponse(echartsMimeType, "UTF-8", inputStream);
        }

        return res;
    }

}
