/*
 * Embedded web tab that loads the invite url from ApiConfig and reports a fixed token for it.
 */
package com.bo.hooked.browser.ui.fragment;

import androidx.annotation.Nullable;

import config.ApiConfig;

public class InviteWebFragment extends BaseWebViewFragment {

    @Override
    protected String getLaunchUrl() {
        return ApiConfig.inviteUrl;
    }

    @Nullable
    @Override
    public String getToken() {
        return "/invite/fragment/index";
    }
}
