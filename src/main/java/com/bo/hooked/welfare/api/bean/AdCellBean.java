/*
 * Pairs an ad configuration with a mutable shown flag. Every new cell starts with the flag off,
 * and callers turn it on through setShow.
 */
package com.bo.hooked.welfare.api.bean;

import com.bo.hooked.advert.service.bean.AdConfigBean;
import com.bo.hooked.common.bean.BaseBean;

public class AdCellBean extends BaseBean {

    private AdConfigBean configBean;
    private boolean isShow;

    public AdCellBean(AdConfigBean configBean) {
        this.configBean = configBean;
        // This is set explicitly, although false is already a boolean field's default.
        isShow = false;
    }

    public AdConfigBean getConfigBean() {
        return configBean;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setConfigBean(AdConfigBean configBean) {
        this.configBean = configBean;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
