/*
 * Holds one setting, intervalTime, stored as a String; no parsing or unit is applied here.
 */
package com.bo.hooked.service.config.bean;

import com.bo.hooked.common.bean.BaseBean;

public class ReportConfig extends BaseBean
{

    private String intervalTime;

    public String getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }
}
