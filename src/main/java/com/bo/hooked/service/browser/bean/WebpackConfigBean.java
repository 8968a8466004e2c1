/*
 * Has the same three fields as UrlWhiteList, but exposes enable only as the raw string, uses plain
 * void setters and has no setter for enableBridge.
 */
package com.bo.hooked.service.browser.bean;

import android.text.TextUtils;

import com.bo.hooked.common.bean.BaseBean;

import java.util.List;

public class WebpackConfigBean extends BaseBean {

    private String enable;

    private String enableBridge;

    private List<String> whiteList;

    public String getEnable() {
        return enable;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    /**
     * Uses the same rule as UrlWhiteList: null, empty or "1" mean on, and anything else means off.
     */
    public boolean isEnableBridge() {
        return TextUtils.isEmpty(enableBridge) || TextUtils.equals(enableBridge, "1");
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }
}
