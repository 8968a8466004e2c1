/*
 * Loads and immediately shows a rewarded video through the MAX mediation SDK, passing the SDK's
 * lifecycle callbacks on to the BaseAd hooks. load resets the base state and starts a fetch. The
 * listener set in the constructor then shows the ad as soon as it is loaded and ready, so each
 * load leads straight to display. Display and click events capture the serving network's details
 * for getExtraInfo. The reward callback marks the ad rewarded and then asks RewardAdHelper to
 * grant the reward for this placement, while load and display failures both reach onError as a
 * RuntimeException.
 */
package ads.reward;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.bo.hooked.advert.service.bean.IdsBean;
import com.bo.hooked.common.util.LogUtils;

import ads.BaseAd;

import java.util.HashMap;
import java.util.Map;

import app.ads2.RewardAdHelper;

public class RewardedVideoAd extends BaseAd {


    /**
     * One SDK rewarded-ad object per instance, obtained in the constructor for the ad unit id in
     * ids and the given activity, and used by load.
     */
    private final MaxRewardedAd rewardedAd;
    /**
     * Filled by recordAdInfo on display or click; until one of those callbacks runs, these stay
     * null and getExtraInfo reports null values.
     */
    private String dspName;
    private String networkName;
    private String adUnitId;


    public RewardedVideoAd(IdsBean ids, String placementId, Activity activity) {
        super(ids, placementId, activity);
        rewardedAd = MaxRewardedAd.getInstance(ids.getId(), activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                LogUtils.log("redley-ads", "------>>>>>onRewardedVideoCompleted");
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                LogUtils.log("redley-ads", "------>>>>>onUserRewarded");
                // The rewarded flag is set before the reward request goes out for this placement.
                setRewarded(true);
                //奖励
                RewardAdHelper.requestReward(RewardedVideoAd.this, placementId);
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                onLoaded();
                // Showing here means a caller never shows the ad itself; if the SDK reports it is
                // not ready, the ad stays loaded and unshown.
                if (rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                // A null error becomes an empty message, so onError always receives an exception
                // object.
                String errMsg = maxError != null ? maxError.getMessage() : "";
                onError(new RuntimeException(errMsg));
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                recordAdInfo(maxAd);
                onDisplayed();
                LogUtils.log("redley-ads", "onAdDisplayed ------>>>>> " + getExtraInfo().toString());
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                onHidden();
                LogUtils.log("redley-ads", "------>>>>>onAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                recordAdInfo(maxAd);
                onClicked();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                String errMsg = maxError != null ? maxError.getMessage() : "";
                onError(new RuntimeException(errMsg));
            }
        });

    }

    private void recordAdInfo(MaxAd maxAd) {
        dspName = maxAd.getDspName();
        networkName = maxAd.getNetworkName();
        adUnitId = maxAd.getAdUnitId();
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("dspName", dspName);
        map.put("networkName", networkName);
        map.put("adUnitId", adUnitId);
        return map;
    }

    @Override
    protected void load(IdsBean ids, Activity activity) {
        // Each call starts a new fetch; the show happens later in onAdLoaded, not here.
        if (rewardedAd != null) {
            reset();
            rewardedAd.loadAd();
        }
    }
}
