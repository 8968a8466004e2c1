/*
 * Holds a list of strings plus two string flags that are read back as booleans. The setters return
 * this so the fields can be set in one chained call.
 */
package com.bo.hooked.service.browser.bean;

import android.text.TextUtils;

import com.bo.hooked.common.bean.BaseBean;

import java.util.List;

public class UrlWhiteList extends BaseBean {

    public static final String ENABLE_FLAG = "1";

    private String enable;

    private String enableBridge;

    private List<String> whiteList;

    public List<String> getWhiteList() {
        return whiteList;
    }

    /**
     * Enabled when the flag is null, empty or exactly "1"; any other value, such as "0" or "true",
     * disables it. A missing flag therefore means on, and isEnableBridge follows the same rule.
     */
    public boolean isEnable() {
        return TextUtils.isEmpty(enable) || TextUtils.equals(enable, ENABLE_FLAG);
    }

    public boolean isEnableBridge() {
        return TextUtils.isEmpty(enableBridge) || TextUtils.equals(enableBridge, ENABLE_FLAG);
    }

    public UrlWhiteList setEnable(String enable) {
        this.enable = enable;
        return this;
    }

    public UrlWhiteList setEnableBridge(String enableBridge) {
        this.enableBridge = enableBridge;
        return this;
    }

    public UrlWhiteList setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
        return this;
    }
}
