/*
 * Runs an hCaptcha challenge for a scene, shows a time-limit strip above it and reports the token
 * to the server's captchaSignUp endpoint, passing the outcome to a CaptchaCallback.
 * startVerification arms the request and opens the challenge, and the SDK's open, success and
 * failure listeners registered in the constructor then drive the rest. Those listeners share the
 * requested, verified and hcaptchaShown flags to drop late or repeated callbacks. Each ending path
 * removes the overlay and clears the client's handler, and each step is tracked with the request
 * id and scene code.
 */
package app.captcha;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import api.SecurityApiClient;
import app.toast.ToastUtils;
import captcha.CaptchaCallback;
import com.bo.hooked.common.util.DeviceUtils;
import com.bo.hooked.common.util.HashUtils;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RandomUtils;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.security.R;
import com.bo.hooked.security.api.bean.CaptchaRespBean;
import com.hcaptcha.sdk.HCaptcha;
import com.hcaptcha.sdk.HCaptchaConfig;
import com.hcaptcha.sdk.HCaptchaDialogFragment;
import com.hcaptcha.sdk.HCaptchaError;
import com.hcaptcha.sdk.HCaptchaException;
import com.hcaptcha.sdk.HCaptchaSize;
import com.hcaptcha.sdk.HCaptchaTokenResponse;

import app.AppContext;
import app.config.AppConfigManager;
import com.hcaptcha.sdk.tasks.OnFailureListener;
import com.hcaptcha.sdk.tasks.OnOpenListener;
import com.hcaptcha.sdk.tasks.OnSuccessListener;
import observer.ResultObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 图形验证码
 *
 */
public class CaptchaVerifier {

    private Context context;
    private HCaptcha hCaptcha;
    private CountdownOverlay countdownView;
    /**
     * Set from startVerification until a success, a failure or the overlay's close ends the
     * request; it blocks a second start and makes the success listener drop late tokens.
     */
    private boolean requested;
    /**
     * Set on success so that a failure event arriving later for the same request is ignored.
     */
    private boolean verified;
    /**
     * Stops the open listener from scheduling expiry again and stacking a second overlay if open
     * is reported more than once per request.
     */
    private boolean hcaptchaShown;
    private CaptchaCallback listener;
    private String sceneCode;
    /**
     * Seconds passed to startVerification, used both as the overlay countdown and for
     * scheduleCaptchaExpired.
     */
    private int countdown;
    /**
     * Regenerated per request and attached to every tracked event, so that the events of one
     * attempt can be grouped.
     */
    private String requestId;
    /**
     * Token expiration placed in the config; it stays at 120 unless the A/B config supplies a
     * positive value.
     */
    private int expireSeconds = 120;

    public CaptchaVerifier(Context context) {
        this.context = context;
        hCaptcha = HCaptcha.getClient(context);
        registerCallbacks();
        // This must run before buildConfig, or setup would receive the default 120 instead of the
        // configured expiration.
        loadExpireTime();
        hCaptcha.setup(buildConfig());
    }

    /**
     * Sends the token, or an empty string when response is null (after a close or a failure),
     * together with the scene code in a signed body. A request error reaches the listener as its
     * message, or as "error" when that message is blank. A reply goes to onSuccess or onError
     * according to its status, and any toast text in the reply is shown.
     */
    private void verifyCaptchaResponse(final HCaptchaTokenResponse response) {
        Map<String, Object> params = new HashMap<>();
        params.put("captchaResponse", response != null ? response.getTokenResult() : "");
        params.put("code", sceneCode);
        SecurityApiClient.getApi().captchaSignUp(RequestParamBuilder.buildSignedBody(params))
                .compose(RxJavaUtils.ioToMainScheduler())
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<CaptchaRespBean>(null) {
                    @Override
                    protected boolean onFailure(Throwable e) {
                        if (null != listener) {
                            String message = "error";
                            if (null != e) {
                                if (!TextUtils.isEmpty(e.getMessage())) {
                                    message = e.getMessage();
                                }
                            }
                            listener.onError(message);
                        }
                        if (null != e) {
                            ToastUtils.showToast(context, e.getMessage());
                        }
                        return true;
                    }

                    @Override
                    protected void onSuccess(CaptchaRespBean respBean) {
                        if (null != response) {
                            response.markUsed();
                        }
                        if (null != listener) {
                            // A false status turns the reply's toast text into the error message.
                            if (respBean.getStatus()) {
                                listener.onSuccess();
                            } else {
                                listener.onError(respBean.getToast());
                            }
                        }
                        if (!TextUtils.isEmpty(respBean.getToast())) {
                            ToastUtils.showToast(context, respBean.getToast());
                        }
                    }
                });
    }

    /**
     * Builds a fresh overlay for each request; its close button ends the request without a token.
     */
    private void showCountdownView() {
        countdownView = new CountdownOverlay(countdown);
        countdownView.setCloseListener(new CountdownOverlay.CloseListener() {
            @Override
            public void onClose() {
                dismissCaptchaDialog();
                // Cleared so that the success listener drops any token still delivered after the
                // user closed the overlay.
                requested = false;
                // 关闭时以空验证结果上报
                verifyCaptchaResponse(null);
                trackEvent("app_42");
            }
        });
        countdownView.show(context);
    }

    private void registerCallbacks() {
        hCaptcha.addOnSuccessListener(new OnSuccessListener<HCaptchaTokenResponse>() {
                    @Override
                    public void onSuccess(HCaptchaTokenResponse response) {
                        // Tokens arriving while no request is active (closed, failed or finished)
                        // are dropped.
                        if (!requested) {
                            return;
                        }
                        if (null != response) {
                            verifyCaptchaResponse(response);
                        }
                        requested = false;
                        trackEvent("app_41");
                        verified = true;
                        resetState();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {

                    @Override
                    public void onFailure(HCaptchaException exception) {
                        if (verified) {
                            return;
                        }
                        if (null != listener) {
                            // Network errors skip both the listener and the server report; a
                            // load-failure toast is shown below instead.
                            if (null == exception || exception.getStatusCode() != HCaptchaError.NETWORK_ERROR.getErrorId()) {
                                listener.onError(exception.getMessage());
                                verifyCaptchaResponse(null);
                            }
                        }
                        // Every failure, network ones included, dismisses the dialog and ends the
                        // request.
                        dismissCaptchaDialog();
                        requested = false;
                        trackError(exception);

                        if (exception.getStatusCode() == HCaptchaError.NETWORK_ERROR.getErrorId()) {
                            ToastUtils.showToast(context, context.getString(R.string.common_load_fail_tips));
                        }
                    }
                })
                .addOnOpenListener(new OnOpenListener() {
                    @Override
                    public void onOpen() {
                        // startCaptcha guards itself, so repeated open events only track app_38
                        // again.
                        startCaptcha();
                        trackEvent("app_38");
                    }
                });
    }

    private void startCaptcha() {
        if (!hcaptchaShown) {
            // Expiry is scheduled with the same number of seconds that the overlay counts down.
            hCaptcha.scheduleCaptchaExpired(countdown);
            showCountdownView();
            hcaptchaShown = true;
        }
    }

    private void dismissCaptchaDialog() {
        // The cast needs context to be a FragmentActivity; any exception is swallowed, so
        // resetState still runs.
        try {
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("HCaptchaDialogFragment");
            if (fragment instanceof HCaptchaDialogFragment && fragment.isAdded()) {
                ((HCaptchaDialogFragment) fragment).dismissAllowingStateLoss();
            }
        } catch (Throwable e) {
        }
        resetState();
    }

    private String generateRequestId() {
        // The random part separates requests made within the same millisecond on the same device.
        return HashUtils.hash(DeviceUtils.getUniqueIdentifier(AppContext.getInstance().getContext()) + System.currentTimeMillis() + RandomUtils.nextInt(10000));
    }

    private HCaptchaConfig buildConfig() {
        HCaptchaConfig config = HCaptchaConfig.builder()
                .siteKey("YOUR_HCAPTCHA_SITE_KEY")
                .size(HCaptchaSize.NORMAL)
                .loading(true)
                .hideDialog(false)
                .tokenExpiration(expireSeconds)
                .resetOnTimeout(true)
                .diagnosticLog(false)
                .build();
        return config;
    }

    private void loadExpireTime() {
        // Example: a config value of 90 gives 90 seconds, while a parsed result of zero or below
        // keeps the default 120.
        int expire = NumberUtils.toIntSafe(AppConfigManager.getInstance().getAbConfigValue("captchaExpired"));
        if (expire > 0) {
            expireSeconds = expire;
        }
    }

    private boolean isTokenTimeout(HCaptchaException exception) {
        return null != exception && exception.getStatusCode() == HCaptchaError.TOKEN_TIMEOUT.getErrorId();
    }

    /**
     * Shared cleanup for the success, failure and dismiss paths; it leaves the overlay alone when
     * none has been shown.
     */
    private void resetState() {
        if (null != countdownView) {
            countdownView.removeView();
        }
        removeHandlerCallbacks();
    }

    private void removeHandlerCallbacks() {
        if (null != hCaptcha && hCaptcha.handler != null) {
            // A null token removes every pending callback and message on that handler, not only
            // ones posted from this class.
            hCaptcha.handler.removeCallbacksAndMessages(null);
        }
    }

    private void trackEvent(String eventId) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestId", requestId);
        params.put("sceneCode", sceneCode);
        AppContext.getInstance().getCommonProvider().trackEvent(eventId, params);
    }

    private void trackError(HCaptchaException exception) {
        // token 超时, 只上报一个事件
        if (isTokenTimeout(exception)) {
            trackEvent("app_40");
        } else {
            // Any other failure goes to app_39, with the SDK status code and message when an
            // exception is present.
            Map<String, Object> params = new HashMap<>();
            params.put("requestId", requestId);
            params.put("sceneCode", sceneCode);
            if (null != exception) {
                params.put("code", exception.getStatusCode());
                params.put("msg", exception.getMessage());
            }
            AppContext.getInstance().getCommonProvider().trackEvent("app_39", params);
        }
    }

    /**
     * Marks a new request as active and clears the two other flags so that the open and failure
     * listeners act again.
     */
    private void reset() {
        hcaptchaShown = false;
        requested = true;
        verified = false;
    }

    /**
     * 显示图形验证码
     *
     * @param countdown 验证弹窗显示时长
     * @param sceneCode 使用场景
     */
    public void startVerification(int countdown, String sceneCode) {
        // A second call while a request is active is ignored, even when it names a different
        // scene.
        if (requested) {
            return;
        }
        reset();
        this.sceneCode = sceneCode;
        this.countdown = countdown;
        this.requestId = generateRequestId();
        this.hCaptcha.verifyWithHCaptcha(buildConfig());
        trackEvent("app_37");
    }

    /**
     * The listener may be null; each use is guarded, so results are then only toasted and tracked.
     */
    public void setListener(CaptchaCallback listener) {
        this.listener = listener;
    }
}
