/*
 * Stand-in for com.applovin.mediation.MaxReward of the AppLovin MAX SDK (not served): the reward
 * of a watched rewarded ad; the app reads none of it.
 */
package com.applovin.mediation;

public interface MaxReward {
}
