/*
 * Lets ARouter find an ad network's provider and ask it whether it is enabled.
 */
package com.bo.hooked.advert.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider of one ad network, found through ARouter; an ad agent runs only while it is enabled.
 */
public interface IADProvider extends IProvider {

    boolean isEnabled();
}
