/*
 * Holds a balance as a numeric string plus a cached two-decimal display string.
 */
package com.bo.hooked.service.mining.bean;

import android.text.TextUtils;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.util.PriceFormatter;

public class HookeCoinBean extends BaseBean {

    private String amount;
    private String showAmount;

    /**
     * Adds through PriceFormatter, then recomputes the display string at once, so the two stay in
     * step.
     */
    public void addAmount(String incrementAmount) {
        amount = PriceFormatter.add(amount, incrementAmount);
        showAmount = PriceFormatter.formatTwoDecimals(amount);
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Fills the cache lazily when it is empty; setAmount does not clear it, so an earlier display
     * string remains until addAmount or setShowAmount replaces it.
     */
    public String getShowAmount() {
        if (TextUtils.isEmpty(showAmount)) {
            showAmount = PriceFormatter.formatTwoDecimals(amount);
        }
        return showAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setShowAmount(String showAmount) {
        this.showAmount = showAmount;
    }
}
