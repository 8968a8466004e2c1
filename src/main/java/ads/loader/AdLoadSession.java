/*
 * Carries one ad load: the ad model, the video request, an optional listener and reporter, and a
 * consumed flag. A session is ready only when the ad is present and valid and the session is not
 * yet expired, with age measured from construction.
 */
package ads.loader;

import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdModel;

public class AdLoadSession {
    private final long createdAt; //对象创建时间，用于判断是否过期
    private AdModel ad;
    private AdLoadListener listener;
    private AdAsset.Video request;
    private AdAsset.AdImages response;
    private AdEventListener reporter; //初始化时的值为null
    private boolean consumed;

    public AdLoadSession(AdModel ad, AdAsset.Video request) {
        this.ad = ad;
        this.request = request;
        this.createdAt = System.currentTimeMillis();
    }


    public AdModel getAd() {
        return ad;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setReporter(AdEventListener reporter) {
        this.reporter = reporter;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public AdLoadListener getListener() {
        return listener;
    }

    /**
     * Returns null when there is no request and the response is null or has no images.
     */
    public String getPlacementId() {
        String ret = null;
        if (request != null) {
            ret = request.getUrl();
        } else if (response != null && response.getImages() != null && response.getImages().length > 0) {
            // Without a request, the first image's URL is used as the placement ID.
            ret = response.getImages()[0].getUrl();
        }

        return ret;
    }

    public AdEventListener getReporter() {
        return reporter;
    }

    public AdAsset.Video getRequest() {
        return request;
    }

    public boolean isReady() {
        return ad != null && ad.isValid() && !isExpired();
    }

    public boolean isConsumed() {
        return consumed;
    }

    public boolean isExpired() {
        // 50 * 60 * 1000 = 3,000,000 ms; the check is strict, so a session exactly 50 minutes old
        // is not yet expired.
        return System.currentTimeMillis() - createdAt > 50 * 60 * 1000L; // 50 分钟
    }
}
