/*
 * Stand-in for hCaptcha's Android SDK (com.hcaptcha.sdk, not served): a task whose listeners hear its
 * result, its failure and the opening of the challenge; the token's lifetime runs on the main looper.
 */
package com.hcaptcha.sdk.tasks;

import android.os.Handler;
import android.os.Looper;

import com.hcaptcha.sdk.HCaptchaError;
import com.hcaptcha.sdk.HCaptchaException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class Task<R> {

    private final List<OnSuccessListener<R>> onSuccessListeners = new ArrayList<>();
    private final List<OnFailureListener> onFailureListeners = new ArrayList<>();
    private final List<OnOpenListener> onOpenListeners = new ArrayList<>();

    public final Handler handler = new Handler(Looper.getMainLooper());

    protected void setResult(R result) {
        for (OnSuccessListener<R> listener : new ArrayList<>(onSuccessListeners)) {
            listener.onSuccess(result);
        }
    }

    protected void setException(HCaptchaException exception) {
        for (OnFailureListener listener : new ArrayList<>(onFailureListeners)) {
            listener.onFailure(exception);
        }
    }

    protected void captchaOpened() {
        for (OnOpenListener listener : new ArrayList<>(onOpenListeners)) {
            listener.onOpen();
        }
    }

    /**
     * After tokenExpiration seconds the failure listeners hear TOKEN_TIMEOUT, unless the handler's
     * callbacks are removed first (a used token does that).
     */
    public void scheduleCaptchaExpired(long tokenExpiration) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setException(new HCaptchaException(HCaptchaError.TOKEN_TIMEOUT));
            }
        }, TimeUnit.SECONDS.toMillis(tokenExpiration));
    }

    public Task<R> addOnSuccessListener(OnSuccessListener<R> listener) {
        onSuccessListeners.add(listener);
        return this;
    }

    public Task<R> addOnFailureListener(OnFailureListener listener) {
        onFailureListeners.add(listener);
        return this;
    }

    public Task<R> addOnOpenListener(OnOpenListener listener) {
        onOpenListeners.add(listener);
        return this;
    }
}
