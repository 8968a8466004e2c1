/*
 * Five popup events: shown, dismissed, cancelled, failed to get data, and all popups of a request
 * done.
 */
package popup;

/**
 * What a popup tells its caller; each step has an empty default, so a caller overrides only the
 * ones it needs.
 */
public interface PopupCallback {

    default void onShow() {
    }

    default void onDismiss() {
    }

    default void onCancel() {
    }

    /**
     * The popup data could not be had, so nothing is shown.
     */
    default void onFail() {
    }

    /**
     * Every popup of the request has been handled.
     */
    default void onFinish() {
    }
}
