/*
 * Holds a single setting, withdrawHasAd, as a raw string; no parsing or default is applied here.
 */
package com.bo.hooked.service.config.bean;

import com.bo.hooked.common.bean.BaseBean;

public class ABConfig extends BaseBean {

    private String withdrawHasAd;

    public String getWithdrawHasAd() {
        return withdrawHasAd;
    }

    public void setWithdrawHasAd(String withdrawHasAd) {
        this.withdrawHasAd = withdrawHasAd;
    }
}
