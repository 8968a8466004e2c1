/*
 * Stand-in for com.applovin.mediation.MaxError of the AppLovin MAX SDK (not served): why an ad
 * failed to load or show.
 */
package com.applovin.mediation;

public interface MaxError {

    String getMessage();
}
