/*
 * Static entry point for ads. init registers the APPLOVIN provider, keeps only adapters whose
 * provider exists and is enabled, hands them to the AdManager singleton and starts loading.
 * fetchConfig passes a code to AdConfigLoader and forwards its result to an optional listener.
 * createAd loads ads for a config bean into a CompositeDestroyable. Through AdLoadCallback, it
 * routes each loaded ad's fail, click, display, dismiss and reward events to one AdvertProxy.
 */
package app.ads2;

import android.app.Activity;
import android.text.TextUtils;

import com.bo.hooked.advert.service.bean.AdConfigBean;
import com.bo.hooked.language.framework.LanguageManager;

import advert.base.AdBaseAgent;
import advert.base.CompositeDestroyable;
import ad.loader.AdLoader;
import adcallback.AdDisplayListener;
import ad.AdListener;
import adload.AdLoadWrapper;
import ad.request.AdRequest;
import ads2.AdConfigLoader;
import adtype.Advert;
import adtype.RewardAd;
import adview.DismissibleAd;
import app.advert.AdvertProxy;
import app.applovin.AppLovinProvider;
import app.AppContext;
import listener.ConfigListener;
import listener.InitListener;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdUtils {
    /**
     * Set only after loadAdapters runs. A call rejected by the language check leaves it false, so
     * a later call may try again.
     */
    private static boolean initialized = false;
    private static Map<String, AdBaseAgent> adapters = new ConcurrentHashMap<>();

    public static void addListener(InitListener listener) {
        AdManager.getInstance().addListener(listener);
    }

    public static AdBaseAgent getAdapter(String channel) {
        if (TextUtils.isEmpty(channel))
            return null;

        return adapters.get(channel);
    }

    public static void init(Activity activity) {
        if (initialized)
            return;

        // When the language is unsupported, nothing is registered and AdManager never reaches
        // finished.
        if (!isSupportedLanguage())
            return;

        putAdapter("APPLOVIN", new AppLovinProvider());
        loadAdapters(activity);
        initialized = true;
    }

    private static void loadAdapters(Activity activity) {
        if (adapters.isEmpty()) {
            return;
        }
        Iterator<String> itr = adapters.keySet().iterator();
        AdBaseAgent baseAdapter;
        while (itr.hasNext()) {
            baseAdapter = adapters.get(itr.next());
            // createProvider() is called twice, once for the null check and once for isEnabled.
            // Adapters failing either test are left out of AdManager and never initialised.
            if (baseAdapter.createProvider() != null &&
                    baseAdapter.createProvider().isEnabled()) {
                AdManager.getInstance().addAdapter(baseAdapter);
            }
        }
        // loadAds runs only after all eligible adapters are added, because AdManager compares its
        // completion count with the adapter list size.
        AdManager.getInstance().loadAds(activity);
    }

    public static void fetchConfig(String code, final ConfigListener listener) {
        new AdConfigLoader(code).loadAd(new ConfigListener() {
            @Override
            public void onConfigLoaded(AdConfigBean adConfigBean) {
                if (listener != null)
                    listener.onConfigLoaded(adConfigBean);
            }

            @Override
            public void onConfigFailed(Throwable throwable) {
                if (listener != null)
                    listener.onConfigFailed(throwable);
            }
        });
    }

    private static boolean isSupportedLanguage() {
        String language1 = LanguageManager.getCurrentLanguage();
        return TextUtils.equals(LanguageManager.LanguageType.INDONESIAN.getName(), language1) ||
                TextUtils.equals(LanguageManager.LanguageType.BRAZIL.getName(),language1);
    }

    public static boolean isFinished() {
        return AdManager.getInstance().isFinished();
    }

    private static void putAdapter(String channel, AdBaseAgent agent) {
        adapters.put(channel, agent);
    }

    public static CompositeDestroyable createAd(Activity activity,
                               AdConfigBean bean,
                               AdListener listener) {
        // The holder is returned at once and filled later. AdLoader's destroyable goes in now, and
        // the displayed ad is set as its provider by AdLoadCallback.
        CompositeDestroyable ad = new CompositeDestroyable();
        ad.addDestroyable(AdLoader.loadAds(activity, bean.getCode(), bean.getIds(),
                new AdLoadWrapper<>(bean,
                        new AdLoadCallback<>(listener, ad))));
        return ad;
    }

    public static class AdLoadCallback<T extends Advert> implements AdRequest.LoadCallback<T> {
        private AdListener listener;
        private CompositeDestroyable adHolder;

        public AdLoadCallback(AdListener listener, CompositeDestroyable adHolder) {
            this.listener = listener;
            this.adHolder = adHolder;
        }

        @Override
        public void onAdLoaded(T ad) {
            // One AdvertProxy carries the ad's info and the caller's listener, and it is
            // registered for every event type the ad supports.
            AdvertProxy advertProxy = new AdvertProxy(ad.getAdInfo(), listener);
            ad.addADFailListener(advertProxy);
            ad.addADClickListener(advertProxy);
            ad.addADDisplayListener(advertProxy);

            // Dismiss and reward listeners exist only on those subtypes, so they are attached
            // after a type check.
            if (ad instanceof DismissibleAd) {
                ((DismissibleAd) ad).addADDismissListener(advertProxy);
            }

            if (ad instanceof RewardAd) {
                ((RewardAd) ad).addOnRewardVerifyListener(advertProxy);
            }

            // The holder learns about an ad only when that ad is displayed, not when it loads.
            if (adHolder != null) {
                ad.addADDisplayListener(new AdDisplayListener() {
                    @Override
                    public void onAdDisplayed() {
                        if (adHolder != null) {
                            adHolder.setProvider(ad);
                        }
                    }
                });
            }
        }

        @Override
        public void onAdLoadFailed() {
            // A failed load reaches the caller as onAdFailed with a RuntimeException, since this
            // load callback carries no error of its own.
            if (listener != null) {
                listener.onAdFailed(new RuntimeException("no ad load success"));
            }
        }
    }
}
