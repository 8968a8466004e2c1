/*
 * Keeps the server's filter flag as its raw string and turns it into a boolean through
 * NumberUtils.toBooleanSafe only when getIsFilter is called.
 */
package com.bo.hooked.account.api.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.util.NumberUtils;
import com.google.gson.annotations.SerializedName;

public class BanInfoBean extends BaseBean {

    @SerializedName("is_filter")
    private String isFilter;// 是否被屏蔽

    public boolean getIsFilter() {
        return NumberUtils.toBooleanSafe(isFilter);
    }

    public void setIsFilter(String isFilter) {
        this.isFilter = isFilter;
    }
}
