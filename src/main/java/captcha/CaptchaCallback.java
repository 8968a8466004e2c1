/*
 * Receives the result of a captcha check; onError carries the failure's text.
 */
package captcha;

/**
 * The answer of a captcha check: passed, or an error with its message.
 */
public interface CaptchaCallback {

    void onSuccess();

    void onError(String msg);
}
