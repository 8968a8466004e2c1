/*
 * Pairs an event name with a map of parameters for one reported event; the map is stored as given,
 * its values may be of any type, and it stays null until set.
 */
package com.bo.hooked.browser.bean;

import com.bo.hooked.common.bean.BaseBean;

import java.util.Map;

/**
 * browser-module
 */
public class ReportDataBean extends BaseBean {

    private String eventName;
    private Map<String, Object> params;

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
