/*
 * Wallet tab that loads the wallet url from ApiConfig and reports a fixed token. Each time it
 * becomes visible it runs the base visibility handling first and then calls release on the
 * third-party service.
 */
package com.bo.hooked.browser.ui.fragment;

import androidx.annotation.Nullable;

import config.ApiConfig;
import locator.ServiceLocator;

import com.bo.hooked.service.third.IThirdService;

public class WalletWebFragment extends BaseWebViewFragment {

    @Override
    protected void onVisible() {
        super.onVisible();
        ServiceLocator.getInstance()
                .get(IThirdService.class)
                .release();
    }

    @Override
    protected String getLaunchUrl() {
        return ApiConfig.getWalletUrl();
    }

    @Nullable
    @Override
    public String getToken() {
        return "/wallet/fragment/index";
    }
}
