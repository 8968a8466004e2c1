/*
 * Groups a cash balance and a gold balance, each a HookeCoinBean. The setters return this, so both
 * can be set in one chained expression, and either balance may stay null.
 */
package com.bo.hooked.service.mining.bean;

import com.bo.hooked.common.bean.BaseBean;

public class WalletBean extends BaseBean {

    private HookeCoinBean cashBalance;
    private HookeCoinBean goldBalance;

    public HookeCoinBean getCashBalance() {
        return cashBalance;
    }

    public HookeCoinBean getGoldBalance() {
        return goldBalance;
    }

    public WalletBean setCashBalance(HookeCoinBean cashBalance) {
        this.cashBalance = cashBalance;
        return this;
    }

    public WalletBean setGoldBalance(HookeCoinBean goldBalance) {
        this.goldBalance = goldBalance;
        return this;
    }

}
