/*
 * Host-side hooks with no arguments: the host learns only which of the three things happened to
 * the page.
 */
package webpage;

/**
 * Tells the screen that hosts a web page fragment when the page shows, fails to load or closes.
 */
public interface WebPageCallback {

    void onShow();

    void onFail();

    void onClose();
}
