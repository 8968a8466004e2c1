/*
 * Registered with ARouter at /applovin/service. init does nothing and isEnabled always returns
 * true, so this network is always reported as available.
 */
package com.bo.hooked.ads.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.advert.provider.IApplovinMaxProvider;

/**
 * The AppLovin MAX network: the network this version's APPLOVIN agent shows ads through.
 */
@Route(path = "/applovin/service")
public class ApplovinMaxProvider implements IApplovinMaxProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
