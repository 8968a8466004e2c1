/*
 * Groups a cash balance, a gold balance and an exchange value into one object. The setters return
 * this, so a caller can fill all three in a single chained expression.
 */
package com.bo.hooked.browser.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.service.mining.bean.HookeCoinBean;

/**
 * browser-module
 */

public class JsWalletBean extends BaseBean {

    private HookeCoinBean cashBalance;
    private String exchange;
    private HookeCoinBean goldBalance;

    public HookeCoinBean getCashBalance() {
        return cashBalance;
    }

    public String getExchange() {
        return exchange;
    }

    public HookeCoinBean getGoldBalance() {
        return goldBalance;
    }

    /**
     * Returning this allows chains such as new
     * JsWalletBean().setCashBalance(cash).setGoldBalance(gold).setExchange(rate).
     */
    public JsWalletBean setCashBalance(HookeCoinBean cashBalance) {
        this.cashBalance = cashBalance;
        return this;
    }

    public JsWalletBean setExchange(String exchange) {
        this.exchange = exchange;
        return this;
    }

    public JsWalletBean setGoldBalance(HookeCoinBean goldBalance) {
        this.goldBalance = goldBalance;
        return this;
    }
}
