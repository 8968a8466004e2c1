package com.bo.hooked.ads.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.advert.provider.IADProvider;

/**
 * The Fenreria network of another version: this version has no agent for it, so it stays off.
 */
@Route(path = "/fenreria/service")
public class FenreRiaProvider implements IADProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
