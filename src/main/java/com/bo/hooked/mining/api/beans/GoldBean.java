/*
 * Data holder for the gold and cash balances, filled through its setters. Both are HookeCoinBean
 * values and stay null until set, so readers must check them before use.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.service.mining.bean.HookeCoinBean;

/**
 * Reply of the wallet getGold call: the gold and cash balances.
 */
public class GoldBean extends BaseBean {

    private HookeCoinBean cashBalance;
    private HookeCoinBean goldBalance;

    public HookeCoinBean getCashBalance() {
        return cashBalance;
    }

    public HookeCoinBean getGoldBalance() {
        return goldBalance;
    }

    public void setCashBalance(HookeCoinBean cashBalance) {
        this.cashBalance = cashBalance;
    }

    public void setGoldBalance(HookeCoinBean goldBalance) {
        this.goldBalance = goldBalance;
    }
}
