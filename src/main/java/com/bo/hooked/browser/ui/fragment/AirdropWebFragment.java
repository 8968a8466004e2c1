/*
 * Embedded web tab that loads the airdrop url from ApiConfig and reports a fixed token for it.
 */
package com.bo.hooked.browser.ui.fragment;

import androidx.annotation.Nullable;

import config.ApiConfig;

public class AirdropWebFragment extends BaseWebViewFragment {

    @Override
    protected String getLaunchUrl() {
        return ApiConfig.airdropUrl;
    }

    @Nullable
    @Override
    public String getToken() {
        return "/airdrop/fragment/index";
    }
}
