/*
 * Static no-op counterparts of AdListener's close, loaded, shown and clicked defaults: each
 * ignores its listener and unit and returns without effect.
 */
package adlistener;

import com.bo.hooked.advert.service.bean.IdsBean;

import ad.AdListener;

/**
 * Default bodies of AdListener events, under the names MiningLuckyDialog calls: they do nothing.
 */
public class AdCallbackUtils {

    public static void onAdClose(AdListener listener) {
    }

    public static void onAdLoaded(AdListener listener, IdsBean ids) {
    }

    public static void onAdShown(AdListener listener, IdsBean ids) {
    }

    public static void onAdClicked(AdListener listener, IdsBean ids) {
    }
}
