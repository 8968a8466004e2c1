/*
 * Callbacks that report a shown ad session's reward, show, click, failure with error info and
 * close.
 */
package ads.loader;

import ads.ErrorInfo;

public interface AdEventListener {
    void onAdRewarded(AdLoadSession session);
    void onAdShown(AdLoadSession session);
    void onAdClicked(AdLoadSession session);
    void onAdFailed(AdLoadSession session, ErrorInfo error);
    void onAdClosed(AdLoadSession session);
}
