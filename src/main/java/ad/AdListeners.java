/*
 * Static no-op counterparts of AdListener's show, click, dismiss and close defaults: each ignores
 * the listener and the unit and returns at once.
 */
package ad;

import com.bo.hooked.advert.service.bean.IdsBean;

/**
 * Default bodies of AdListener events, under the names WithdrawPresenter calls: they do nothing.
 */
public class AdListeners {

    public static void notifyShown(AdListener listener, IdsBean ids) {
    }

    public static void notifyClicked(AdListener listener, IdsBean ids) {
    }

    public static void notifyDismissed(AdListener listener, IdsBean ids) {
    }

    public static void notifyClosed(AdListener listener) {
    }
}
