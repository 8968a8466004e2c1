package com.bo.hooked.wallet.view;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.wallet.api.bean.StakingVaultBean;

/**
 * View callbacks for the staking screen: the vault, its ticking yield, deposit and withdraw
 * results, and the error page.
 */
public interface IStakingView extends BaseView {

    void showVault(StakingVaultBean bean);

    void updateYield(String yieldGold);

    void onDepositSuccess(String amount);

    void onWithdrawSuccess(String amount);

    void showError();

}
