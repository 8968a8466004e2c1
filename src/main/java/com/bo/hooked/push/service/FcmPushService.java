/*
 * Receives Firebase Cloud Messaging callbacks. Data-only messages are turned into a
 * PushMessageBean and handed to PushDataHandler. Refreshed registration tokens are logged and
 * passed to FcmTokenManager for upload, and deleted-message callbacks are only logged.
 */
package com.bo.hooked.push.service;

import androidx.annotation.NonNull;

import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.common.util.LogUtils;
import com.bo.hooked.push.core.FcmTokenManager;
import com.bo.hooked.push.core.PushDataHandler;
import com.bo.hooked.service.push.bean.PushMessageBean;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

/**
 * 谷歌通知处理服务
 */

public class FcmPushService extends FirebaseMessagingService {


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        LogUtils.log("pushTAG", "onDeletedMessages ---->>> ");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A message that also carries a notification payload is dropped whole, even if it has
        // data.
        if (remoteMessage.getData() == null
                || remoteMessage.getNotification() != null) {
            // 只需要data字段数据，不需要notification
            return;
        }
        try {
            // The data map is wrapped in a JSONObject and serialized again so JsonUtils can parse
            // it into a PushMessageBean. Any parse or dispatch failure is swallowed, and the log
            // line below then does not run.
            JSONObject response = new JSONObject(remoteMessage.getData());
            PushDataHandler.dispatch(JsonUtils.fromJson(response.toString(), PushMessageBean.class));
            LogUtils.log("pushTAG", "onMessageReceived ---->>> " + response.toString());
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        LogUtils.log("pushTAG", "onNewToken ---->>> "  + token);
        // Each new token is sent up right after it is logged.
        FcmTokenManager.uploadToken(token);
    }
}
