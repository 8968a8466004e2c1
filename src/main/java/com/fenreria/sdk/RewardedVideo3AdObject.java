package com.fenreria.sdk;

/**
 * Rewarded video ad, style 3 (type 11): the same assets as the plain rewarded video.
 */
public class RewardedVideo3AdObject extends RewardedVideoAdObject {
}
