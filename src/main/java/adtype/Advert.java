/*
 * Contract between the request waterfall and one network ad. AdRequest calls loadAd and waits for
 * the single answer. Once the ad has loaded, the caller attaches fail, click and display listeners
 * to follow what happens to it.
 */
package adtype;

import com.bo.hooked.advert.service.bean.IdsBean;

import java.util.Map;

import ad.request.AdRequest;
import adcallback.AdDisplayListener;

/**
 * One ad of an ad network for one ad unit: loads, then tells its listeners what happens to it.
 */
public interface Advert {

    /** The ad unit (channel and id) this ad comes from. */
    IdsBean getAdInfo();

    /** Starts loading; the callback hears once whether it loaded. */
    void loadAd(AdRequest.LoadCallback<Advert> callback);

    /**
     * BaseAd calls these listeners on every error, not only on a failed load.
     */
    void addADFailListener(FailListener listener);

    void addADClickListener(ClickListener listener);

    void addADDisplayListener(AdDisplayListener listener);

    /** Network details of the ad, for reports. */
    Map<String, Object> getExtraInfo();

    interface FailListener {
        void onAdFailed(Throwable throwable);
    }

    interface ClickListener {
        void onAdClicked();
    }
}
