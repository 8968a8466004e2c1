package com.bo.hooked.wallet.view;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.wallet.api.bean.StakingVaultBean;

/**
 * View callbacks for the staking screen: vault info, stake and unstake results, and request
 * errors.
 */
public interface IStakingView extends BaseView {

    void showVaultInfo(StakingVaultBean bean);

    void showStakeSuccess(String msg);

    void showUnstakeSuccess(String msg);

    void showRequestError(String error);

}
