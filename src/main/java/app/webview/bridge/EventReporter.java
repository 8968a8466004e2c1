/*
 * Turns a TrackEvent into one fire-and-forget request, adding the event name, app id and current
 * user id to its parameters. Nothing is sent until the SDK is initialized.
 */
package app.webview.bridge;

import android.text.TextUtils;

import com.bo.hooked.common.util.RxJavaUtils;
import com.solbemex.alumni.sdk.core.AlumniSdk;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Sends the SDK's events (sdk_100 ...) to /protocol-event/event/send, with the app and the user.
 */
public final class EventReporter {

    public static void report(TrackEvent event) {
        if (event == null || TextUtils.isEmpty(event.name) || !AlumniSdk.isInitialized()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (event.params != null) {
            // The parameters are copied into a new map, so the event's own map stays unchanged.
            params.putAll(event.params);
        }
        // These keys are written after the event's parameters and override any of the same name.
        // For example, params holding "event"="x" on event sdk_100 still send "sdk_100".
        params.put("event", event.name);
        params.put("app_id", AlumniSdk.getConfig().getAppId());
        // This is an empty string when no user is known.
        params.put("user_id", UserSession.UserSessionHolder.INSTANCE.getUserId());
        SdkApiClient.getApi().report(RequestBuilder.buildRequestBody(params))
                .map(RxJavaUtils.unwrapResult())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onSuccess(Object obj) {
                    }

                    @Override
                    public void onFailure(Throwable th) {
                        th.printStackTrace();
                    }
                });
    }
}
