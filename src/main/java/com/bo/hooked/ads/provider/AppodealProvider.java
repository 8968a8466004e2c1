/*
 * Registered at /appodeal/service. init does nothing and isEnabled always returns false, so
 * callers that check it never use this network.
 */
package com.bo.hooked.ads.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.advert.provider.IADProvider;

/**
 * The Appodeal network of another version: this version has no agent for it, so it stays off.
 */
@Route(path = "/appodeal/service")
public class AppodealProvider implements IADProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
