package com.fenreria.sdk;

/**
 * Rewarded video ad, style 4 (type 12): the same assets as the plain rewarded video.
 */
public class RewardedVideo4AdObject extends RewardedVideoAdObject {
}
