/*
 * Router-discoverable ad provider contract: callers can check whether ads are enabled, preload ads
 * for an activity, and show one ad per scene.
 */
package com.bo.hooked.advert.service;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import listener.InitListener;

import ad.AdListener;

public interface IAdService extends IProvider {
    void showAd(Activity activity, String scene, AdListener adListener);

    void setAdCallback(InitListener cb);

    void preloadAd(Activity activity);

    boolean isAdEnabled();
}
