/*
 * Serves the page's login call through HAOauthManager. login stores the page's completion handler
 * and starts the auth flow. The result callbacks then answer that handler once, with the result
 * JSON or an error object, and drop it. The activity is reached through a weak holder.
 */
package app.webview.bridge;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import com.bo.hooked.common.util.JsonUtils;
import com.solbemex.alumni.sdk.core.AlumniSdk;
import com.solbemex.alumni.sdk.core.HAException;
import com.solbemex.alumni.sdk.core.HAOauthManager;
import com.solbemex.alumni.sdk.core.bean.LoginResult;

import java.util.HashMap;
import java.util.Map;

import app.login.LoginCallback;
import wendu.dsbridge.CompletionHandler;

/**
 * The "HABridge" object of the SDK's web pages: login through the auth page.
 */
public final class JsBridge implements LoginCallback {
    public ActivityContext activityContext;
    public HAOauthManager oauthManager;
    public CompletionHandler<String> loginHandler;

    public FragmentActivity getActivity() {
        return activityContext == null ? null : activityContext.getActivity();
    }

    /**
     * Opens the auth page; the handler hears the result once it comes back.
     */
    @JavascriptInterface
    public void login(Object args, CompletionHandler<String> handler) {
        // Without an oauth manager, the page is answered at once with LOGIN_FAILED.
        if (oauthManager == null) {
            handler.complete(error(HAException.LOGIN_FAILED, "login is not available"));
            return;
        }
        // Only one pending page call is kept: a second login before the result arrives replaces
        // the first handler.
        loginHandler = handler;
        AlumniSdk.addCallback(this);
        oauthManager.startLogin();
    }

    /**
     * The auth code is the SDK's token: saving it logs the user in, then the page hears the result.
     */
    @Override
    public void onLoginSuccess(LoginResult loginResult) {
        // Removing itself from the login listeners means this bridge hears only one result per
        // login.
        ListenerRegistry.ListenerRegistryHolder.INSTANCE.loginListeners.remove(this);
        AlumniSdk.saveToken(loginResult.getCode());
        if (loginHandler != null) {
            loginHandler.complete(JsonUtils.toJson(loginResult));
            // Cleared so that the handler is completed only once.
            loginHandler = null;
        }
    }

    @Override
    public void onLoginFailed(HAException e) {
        ListenerRegistry.ListenerRegistryHolder.INSTANCE.loginListeners.remove(this);
        if (loginHandler != null) {
            loginHandler.complete(error(e.getCode(), e.getMessage()));
            loginHandler = null;
        }
    }

    /**
     * Builds the JSON error a page receives: an object with keys code and msg, filled here from a
     * failed login's code and message.
     */
    public static String error(int code, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        return JsonUtils.toJson(map);
    }
}
