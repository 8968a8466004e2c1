/*
 * Static no-op counterparts of AdListener's show, close, click and loaded defaults: each ignores
 * its arguments and returns at once.
 */
package app.ad;

import com.bo.hooked.advert.service.bean.IdsBean;

import ad.AdListener;

/**
 * Default bodies of AdListener events, under the names WelfarePresenter calls: they do nothing.
 */
public class AdCallbackDefaults {

    public static void onAdShow(AdListener listener, IdsBean ids) {
    }

    public static void onAdClose(AdListener listener) {
    }

    public static void onAdClick(AdListener listener, IdsBean ids) {
    }

    public static void onAdLoaded(AdListener listener, IdsBean ids) {
    }
}
