/*
 * Gets the device's Firebase Cloud Messaging registration token and uploads it to the
 * push-register endpoint. fetchToken asks FirebaseMessaging asynchronously and passes a successful
 * result to uploadToken; a failure is only logged. uploadToken drops empty tokens and repeats of
 * the last one sent. It then signs a one-entry "token" map into a request body, runs the call on
 * the IO scheduler, delivers the result on the main thread and logs the outcome.
 */
package com.bo.hooked.push.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.push.ApiClient;
import observer.ResultObserver;
import com.bo.hooked.common.util.LogUtils;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class FcmTokenManager {

    /**
     * Volatile, so every thread sees the latest value. It starts empty, so the first non-empty
     * token always passes the repeat check.
     */
    private static volatile String lastToken = "";

    public static void fetchToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // A failed fetch only logs the exception; nothing retries it here.
                        if (!task.isSuccessful()) {
                            LogUtils.log("pushTAG", "Fetching FCM registration token failed " + task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        uploadToken(token);
                        LogUtils.log("pushTAG", "token ---->>> " + token);
                    }
                });
    }

    public static void uploadToken(String token) {
        if (TextUtils.isEmpty(token) || TextUtils.equals(lastToken, token)) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("token", token);

        // Recorded before the request is sent. A later call with the same token therefore returns
        // early, whatever this upload's outcome.
        lastToken = token;

        ApiClient.getApi().registerFCM(RequestParamBuilder.buildSignedBody(map))
                .compose(RxJavaUtils.ioToMainScheduler())
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<Object>(null) {
                    @Override
                    protected void onSuccess(Object ret) {
                        LogUtils.log("pushTAG", "onSuccess ---->>> " + ret.toString());
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        LogUtils.log("pushTAG", "onFail ---->>> " + e.getMessage());
                        return true;
                    }
                });
    }
}
