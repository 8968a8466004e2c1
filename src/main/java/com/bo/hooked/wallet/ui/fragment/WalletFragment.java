/*
 * Wallet page fragment that gives BaseFragment its layout and page path and leaves view setup
 * empty. When data loading starts, it runs the base loading first and then starts third-party
 * initialization.
 */
package com.bo.hooked.wallet.ui.fragment;

import android.view.View;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseFragment;
import com.bo.hooked.service.third.IThirdService;
import com.bo.hooked.wallet.R;

import locator.ServiceLocator;

public class WalletFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_fragment_index;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Nullable @Override public String getPagePath() {
        return "/wallet/fragment/index";
    }

    @Override
    protected void initData() {
        super.initData();
        // The service is looked up through ServiceLocator on every initData call and receives the
        // fragment's view context, so it runs only after super.initData has finished.
        ServiceLocator.getInstance().getService(IThirdService.class).initThirdParty(getViewContext());
    }
}
