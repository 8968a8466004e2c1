/*
 * Describes one withdrawal destination: display texts (label, name, logo url) and two payment
 * identifiers as strings, plus a mutable selection flag.
 */
package com.bo.hooked.wallet.api.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * One wallet one can withdraw to; checked is set on the client when the user picks it.
 */
public class WithdrawWalletBean extends BaseBean {

    /**
     * The only non-string field. As a primitive boolean it starts false in every new instance and
     * can never be null.
     */
    private boolean checked;
    private String label;
    private String logo;
    private String name;
    private String payPlatform;
    private String payType;

    public boolean isChecked() {
        return checked;
    }

    public String getLabel() {
        return label;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public String getPayType() {
        return payType;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
