package com.fenreria.sdk;

/**
 * Rewarded video ad, style 2 (type 10): the same assets as the plain rewarded video.
 */
public class RewardedVideo2AdObject extends RewardedVideoAdObject {
}
