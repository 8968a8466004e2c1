/*
 * Adapts the outcome of an AdRequest to a single LoadCallback. No ad becomes a load failure after
 * the placement code is logged, and a loaded ad is passed on unchanged. A null callback makes both
 * outcomes do nothing beyond the log.
 */
package adload;

import com.bo.hooked.advert.service.bean.AdConfigBean;
import com.bo.hooked.common.util.LogUtils;

import ad.request.AdRequest;
import adtype.Advert;

/**
 * Hands the outcome of a placement's ad request on to a load callback.
 */
public class AdLoadWrapper<T extends Advert> implements AdRequest.Callback<T> {

    private final AdConfigBean bean;
    private final AdRequest.LoadCallback<T> callback;

    public AdLoadWrapper(AdConfigBean bean, AdRequest.LoadCallback<T> callback) {
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public void onNoAd() {
        // bean must be non-null here, because its code is read before the callback is checked.
        LogUtils.log("redley-ads", "no ad for " + bean.getCode());
        if (callback != null) {
            callback.onAdLoadFailed();
        }
    }

    @Override
    public void onAdLoaded(T ad) {
        if (callback != null) {
            callback.onAdLoaded(ad);
        }
    }
}
