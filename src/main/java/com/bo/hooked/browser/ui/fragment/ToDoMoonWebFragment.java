/*
 * Embedded web tab that loads the to-do-moon url from ApiConfig with hideBack=1 added, and reports
 * a fixed token.
 */
package com.bo.hooked.browser.ui.fragment;

import androidx.annotation.Nullable;

import config.ApiConfig;

public class ToDoMoonWebFragment extends BaseWebViewFragment {

    private String appendHideBack() {
        String url = ApiConfig.todoMoonUrl;
        // Uses an ampersand when the url already contains a question mark and a question mark
        // otherwise. For example, u?a=1 becomes u?a=1&hideBack=1.
        if (url.contains("?")) {
            url += "&hideBack=1";
        } else {
            url += "?hideBack=1";
        }
        return url;
    }

    @Override
    protected String getLaunchUrl() {
        return appendHideBack();
    }

    @Nullable
    @Override
    public String getToken() {
        return "/todamoon/fragment/index";
    }
}
