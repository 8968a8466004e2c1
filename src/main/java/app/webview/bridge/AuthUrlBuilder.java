/*
 * Picks the auth base URL for the network from ApiBaseUrls. It then builds the login page URI with
 * the app, return address, package and language as query parameters.
 */
package app.webview.bridge;

import android.content.Context;
import android.net.Uri;

import com.solbemex.alumni.sdk.core.HAEnvironment;

/**
 * Builds the auth page's address for the chosen network.
 */
public final class AuthUrlBuilder {
    public final String authBaseUrl;

    public AuthUrlBuilder(HAEnvironment environment) {
        // TEST_NET takes the second entry; any other environment, null included, takes the first.
        this.authBaseUrl = (String) ApiBaseUrls.baseUrls.get(environment == HAEnvironment.TEST_NET ? 1 : 0);
    }

    /**
     * The login page, told which app asks, where to send the answer and in which language.
     */
    public Uri buildLoginUri(Context context, String appId, String backUrl) {
        // The page path is appended as plain text, so the base must end with a slash; Uri.Builder
        // encodes each query value.
        return Uri.parse(authBaseUrl + "auth/login/index.html").buildUpon()
                .appendQueryParameter("app_id", appId)
                .appendQueryParameter("back_url", backUrl)
                .appendQueryParameter("package_id", context.getPackageName())
                .appendQueryParameter("lang", RequestBuilder.getLanguage())
                .build();
    }
}
