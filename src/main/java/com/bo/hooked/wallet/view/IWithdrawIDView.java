/*
 * MVP view contract for a withdraw screen, with one callback for the withdraw ID data and one for
 * the request's result.
 */
package com.bo.hooked.wallet.view;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.wallet.api.bean.WithdrawIDBean;
import com.bo.hooked.wallet.api.bean.WithdrawResultBean;

public interface IWithdrawIDView extends BaseView {

    void showWithdrawId(WithdrawIDBean bean);

    void showWithdrawResult(WithdrawResultBean resultBean);

}
