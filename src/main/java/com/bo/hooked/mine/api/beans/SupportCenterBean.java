/*
 * Three strings with getters only; the icon is text here, unlike the int icon of MineItemBean and
 * MineMoreBean.
 */
package com.bo.hooked.mine.api.beans;

import com.bo.hooked.common.bean.BaseBean;

/**
 * One entry of the support center list: its name, icon and the link it opens.
 */
public class SupportCenterBean extends BaseBean {

    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
