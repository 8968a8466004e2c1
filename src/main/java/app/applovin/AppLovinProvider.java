/*
 * Provides rewarded video ads and, when asked to load, selects the MAX mediation provider, starts
 * the AppLovin SDK and reads the Google advertising id. The listener is notified with "APPLOVIN"
 * only from the SDK's initialization callback. The id lookup runs straight after initialization is
 * requested and does not wait for that callback.
 */
package app.applovin;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bo.hooked.advert.provider.IApplovinMaxProvider;
import com.bo.hooked.advert.service.bean.IdsBean;
import com.bo.hooked.common.util.LogUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import advert.base.AdBaseAgent;
import adtype.Advert;
import advert.loader.AdLoader;
import ads.reward.RewardedVideoAd;
import config.ApiConfig;

public class AppLovinProvider extends AdBaseAgent<IApplovinMaxProvider> implements AdLoader {
    @Override
    public Advert load(IdsBean bean, String appId, Activity activity) {
        return new RewardedVideoAd(bean, appId, activity);
    }

    @Override
    protected void loadAd(Activity activity) {
        // The mediation provider is set on the SDK instance before initializeSdk is called.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                notifyListener("APPLOVIN");
            }
        });

        fetchGoogleAdId(activity);
    }

    /** Reads the Google advertising id and stores it for later requests. */
    private void fetchGoogleAdId(Activity activity) {
        try {
            // If this fails, the Throwable is caught below and ApiConfig.googleAdId keeps its
            // previous value.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            String adID = adInfo.getId();
            ApiConfig.googleAdId = adID;
            LogUtils.log("GoogleAdId", "GoogleAdId ---->>>> " + adID);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
