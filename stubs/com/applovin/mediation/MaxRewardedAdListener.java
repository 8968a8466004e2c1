/*
 * Stand-in for com.applovin.mediation.MaxRewardedAdListener of the AppLovin MAX SDK (not served):
 * the events of a rewarded ad (with those of MaxAdListener, which it extends in the SDK).
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener {

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
