/*
 * Declares factory methods, reached through ARouter, that each build a BaseFragment from a
 * Context; only getBrowserFragment also takes a URL and a WebPageCallback.
 */
package com.bo.hooked.service.browser;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bo.hooked.common.ui.BaseFragment;

import webpage.WebPageCallback;

public interface IBrowserService extends IProvider {

    BaseFragment getAcademyFragment(Context context);
    BaseFragment getBrowserFragment(Context context, String url, WebPageCallback callback);

    BaseFragment getDiscoverFragment(Context context);

    BaseFragment getMainBrowserFragment(Context context);

    BaseFragment getWalletFragment(Context context);
}
