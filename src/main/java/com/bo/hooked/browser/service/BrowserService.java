/*
 * Registered with ARouter at the browser service path, it hands out the web fragments that host
 * screens embed, creating a new one on every call. Each getter returns a fixed fragment class, and
 * none of them uses the passed Context. Only getBrowserFragment configures its fragment, giving it
 * the caller's url and callback before returning it.
 */
package com.bo.hooked.browser.service;

import android.content.Context;

import webpage.WebPageCallback;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.browser.ui.fragment.FenreRiaWebFragment;
import com.bo.hooked.browser.ui.fragment.AirdropWebFragment;
import com.bo.hooked.browser.ui.fragment.InviteWebFragment;
import com.bo.hooked.browser.ui.fragment.ToDoMoonWebFragment;
import com.bo.hooked.browser.ui.fragment.WalletWebFragment;
import com.bo.hooked.common.ui.BaseFragment;
import com.bo.hooked.service.browser.IBrowserService;

@Route(path = "/browser/service")
public class BrowserService implements IBrowserService {

    /**
     * No setup is done; the body is empty.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public BaseFragment getMainBrowserFragment(Context context) {
        return new WalletWebFragment();
    }

    @Override
    public BaseFragment getBrowserFragment(Context context, String url, WebPageCallback callback) {
        // The fragment returns this url as its launch url and reads the callback when pages start
        // or fail, so both are set before it is handed out.
        FenreRiaWebFragment webFragment = new FenreRiaWebFragment();
        webFragment.setUrl(url);
        webFragment.setCallback(callback);
        return webFragment;
    }

    @Override
    public BaseFragment getDiscoverFragment(Context context) {
        return new InviteWebFragment();
    }

    @Override
    public BaseFragment getWalletFragment(Context context) {
        return new AirdropWebFragment();
    }

    @Override
    public BaseFragment getAcademyFragment(Context context) {
        return new ToDoMoonWebFragment();
    }
}
