/*
 * Stand-in for com.applovin.mediation.MaxAd of the AppLovin MAX SDK (not served): the ad an ad
 * event is about, with the members the app reads.
 */
package com.applovin.mediation;

public interface MaxAd {

    String getDspName();

    String getNetworkName();

    String getAdUnitId();
}
