/*
 * Embedded web tab that loads the academy url from ApiConfig and reports a fixed token for it.
 */
package com.bo.hooked.browser.ui.fragment;

import androidx.annotation.Nullable;

import config.ApiConfig;

public class AcademyWebFragment extends BaseWebViewFragment {

    @Override
    protected String getLaunchUrl() {
        return ApiConfig.academyUrl;
    }

    @Nullable
    @Override
    public String getToken() {
        return "/academy/fragment/index";
    }
}
