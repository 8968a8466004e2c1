/*
 * Data holder for a group reward popup, read by GroupRewardDialog. All fields are strings with
 * plain getters and setters.
 */
package com.bo.hooked.dialog.api.bean;

import com.bo.hooked.common.bean.BaseBean;

public class GroupRewardBean extends BaseBean {

    private String subTitle;
    /**
     * Kept as a string and passed through PriceFormatter.formatInteger when shown. The gold layout
     * prefixes it with "+".
     */
    private String amount;
    private String btnText;
    /**
     * GroupRewardDialog loads this value as an image URL into the title image, not as text.
     */
    private String title;
    private String targetUrl;
    /**
     * GroupRewardDialog shows the gold layout for "1" and the cash layout for "2". Any other value
     * leaves both layouts as inflated.
     */
    private String type;

    public String getAmount() {
        return amount;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
