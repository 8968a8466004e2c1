/*
 * Handles a user info response for a session. On success it caches the info as JSON, updates the
 * session's user id and records the login time. Both success and failure report event sdk_100 with
 * the session's user id.
 */
package app.webview.bridge;

import com.bo.hooked.common.util.JsonUtils;
import com.solbemex.alumni.sdk.core.bean.InfoBean;

import java.util.HashMap;

public final class InfoCallback extends ApiObserver {
    public final UserSession owner;

    public InfoCallback(UserSession session) {
        this.owner = session;
    }

    @Override
    public final void onSuccess(Object obj) {
        InfoBean info = (InfoBean) obj;
        if (info != null) {
            PreferenceStore.Holder.INSTANCE.preferences.putValue("HA_INFO_KEY", JsonUtils.toJson(info));
            this.owner.userId = info.getId();
        }
        UserSession session = this.owner;
        HashMap map = new HashMap();
        map.put("id", session.getUserId());
        EventReporter.report(new TrackEvent("sdk_100", map));
        PreferenceStore.Holder.INSTANCE.preferences.setLastLoginTime(System.currentTimeMillis());
    }

    @Override
    public final void onFailure(Throwable th) {
        // Failure leaves the stored info and last login time unchanged, so the event carries
        // whatever id the session already had.
        th.printStackTrace();
        UserSession session = this.owner;
        HashMap map = new HashMap();
        map.put("id", session.getUserId());
        EventReporter.report(new TrackEvent("sdk_100", map));
    }
}
