/*
 * Tracks the SDK user for this app. register saves the app id, joins the token-refresh listeners,
 * restores the stored user id and then refreshes. refresh reads the stored token and either clears
 * the user or asks the server for it, passing the answer to InfoCallback. PreferenceStore's
 * preferences must be set before any of these run.
 */
package app.webview.bridge;

import android.app.Application;
import android.text.TextUtils;

import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.common.util.RxJavaUtils;
import com.solbemex.alumni.sdk.core.bean.InfoBean;
import com.solbemex.alumni.sdk.core.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The alumni user of this app: refreshed from /hooked-ucs/user/v/get whenever a token is saved.
 */
public final class UserSession implements AutoRefreshable {

    public static final class UserSessionHolder {
        public static final UserSession INSTANCE = new UserSession();
    }

    public String appId;
    public String userId;

    /**
     * Listens for saved tokens; a token kept from an earlier run is refreshed at once.
     */
    public void register(Application application, String appId) {
        this.appId = appId;
        // The listener map is keyed by interface. The list is created on first use and this
        // session is added only once, so repeated register calls do not double its refreshes.
        List list = (List) UserListenerRegistry.listeners.get(AutoRefreshable.class);
        if (list == null) {
            list = new ArrayList();
            UserListenerRegistry.listeners.put(AutoRefreshable.class, list);
        }
        if (!list.contains(this)) {
            list.add(this);
        }
        // The user id saved in an earlier run is used until the server answers.
        InfoBean info = JsonUtils.fromJson(PreferenceStore.Holder.INSTANCE.preferences.sharedPreferences
                .getString("HA_INFO_KEY", ""), InfoBean.class);
        if (info != null) {
            userId = info.getId();
        }
        refresh();
    }

    public String getUserId() {
        // Never returns null, so callers such as EventReporter can send the value as is.
        return userId == null ? "" : userId;
    }

    public String getToken() {
        // Read from preferences on every call, so a newly saved token is seen at once; with no
        // token this returns "".
        UserInfo userInfo = JsonUtils.fromJson(PreferenceStore.Holder.INSTANCE.preferences.sharedPreferences
                .getString("HA_USER_INFO_KEY", ""), UserInfo.class);
        return userInfo == null || userInfo.getToken() == null ? "" : userInfo.getToken();
    }

    /**
     * With a token, fetches the user; without one (logged out), forgets the user.
     */
    @Override
    public void refresh() {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            // With no token, both the in-memory id and the stored info are cleared.
            userId = null;
            PreferenceStore.Holder.INSTANCE.preferences.putValue("HA_INFO_KEY", "");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        // appId is null if register has not run.
        params.put("app_id", appId);
        SdkApiClient.getApi().get(RequestBuilder.buildRequestBody(params))
                .map(RxJavaUtils.<InfoBean>unwrapResult())
                .compose(RxJavaUtils.<InfoBean>ioToMainScheduler())
                .subscribe(new InfoCallback(this));
    }
}
