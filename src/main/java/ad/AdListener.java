/*
 * Declares the events a caller of an ad can hear, each with an empty default body, so an
 * implementer overrides only the ones it cares about. Several methods carry one event under
 * different names. In this code, AdvertProxy calls onAdLoaded(IdsBean), onAdError, onAdShow,
 * onAdClick, onAdDismissed and onRewardVerify. Where an IdsBean argument is present, it names the
 * ad unit the event concerns. DefaultImpls gives some of the empty bodies as static methods.
 */
package ad;

import com.bo.hooked.advert.service.bean.IdsBean;

/**
 * Events of one ad shown through IAdService. Callers override only the events they need; an event
 * stands under each of the names the callers use, and the ad service calls every name of it.
 */
public interface AdListener {

    /** The ad is being asked for. */
    default void onAdRequest() {
    }

    /** Same as {@link #onAdRequest()}. */
    default void onAdStart() {
    }

    /** An ad has loaded. */
    default void onAdLoaded(IdsBean ids) {
    }

    /** Same as {@link #onAdLoaded(IdsBean)}. */
    default void onAdLoaded() {
    }

    /** No ad could be loaded or shown. */
    default void onAdError(Throwable throwable) {
    }

    /** Same as {@link #onAdError(Throwable)}. */
    default void onAdFailed(Throwable throwable) {
    }

    /** The ad is on screen. */
    default void onAdShow(IdsBean ids) {
    }

    /** Same as {@link #onAdShow(IdsBean)}. */
    default void onAdShown(IdsBean ids) {
    }

    /**
     * The user tapped the ad. AdvertProxy calls this name when the ad's click listener fires,
     * passing the unit of the loaded ad.
     */
    default void onAdClick(IdsBean ids) {
    }

    /** Same as {@link #onAdClick(IdsBean)}. */
    default void onAdClicked(IdsBean ids) {
    }

    /** The ad was closed. */
    default void onAdClose() {
    }

    /** Same as {@link #onAdClose()}. */
    default void onAdClosed() {
    }

    /** Same as {@link #onAdClose()}, with the ad's unit. */
    default void onAdDismissed(IdsBean ids) {
    }

    /** The backend answered the reward request of a watched video: verified or not. */
    default void onRewardVerify(IdsBean ids, boolean verified) {
    }

    /** Same as {@link #onRewardVerify(IdsBean, boolean)}. */
    default void onRewardResult(IdsBean ids, boolean verified) {
    }

    /** Same as {@link #onRewardVerify(IdsBean, boolean)}. */
    default void onAdRewarded(IdsBean ids, boolean verified) {
    }

    /** Same as {@link #onRewardVerify(IdsBean, boolean)}. */
    default void onAdFinish(IdsBean ids, boolean verified) {
    }

    /** Any other event of the ad, by name. */
    default void onAdEvent(IdsBean ids, String eventName, Object payload) {
    }

    /** The default bodies of the events, for overrides that hand on to them. */
    final class DefaultImpls {
        /**
         * Private so the holder of static methods is never instantiated.
         */
        private DefaultImpls() {
        }

        /**
         * Every static method here has an empty body and ignores its arguments, just like the
         * interface defaults. An override that calls, for example, DefaultImpls.onAdShow(this,
         * ids) keeps the default of doing nothing.
         */
        public static void onAdRequest(AdListener listener) {
        }

        /**
         * Ignores both the listener and the unit.
         */
        public static void onAdLoaded(AdListener listener, IdsBean ids) {
        }

        public static void onAdShow(AdListener listener, IdsBean ids) {
        }

        public static void onAdClick(AdListener listener, IdsBean ids) {
        }
    }
}
