/*
 * Describes one event to report: its name, command, adjust id, params map and the platforms it
 * targets. Setters return the same instance so calls can be chained, and addPlatform collects
 * targets without repeats.
 */
package com.bo.hooked.report.spi.bean;

import com.bo.hooked.common.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventMode extends BaseBean {
    private Map<String, Object> params;

    private String adjustId;

    private String cmd;

    private String eventName;

    /**
     * Stays null until addPlatform receives a non-null platform, so getPlatform can return null.
     */
    private List<ReportPlatform> platformList;

    /**
     * Null platforms are ignored and a platform already in the list is not added again. For
     * example, adding HOOKED twice leaves a one-element list.
     */
    public EventMode addPlatform(ReportPlatform platform) {
        if (platform == null) {
            return this;
        }
        if (platformList == null) {
            this.platformList = new ArrayList<>();
        }
        if (platformList.contains(platform)) {
            return this;
        }
        platformList.add(platform);
        return this;
    }

    public String getAdjustId() {
        return adjustId;
    }

    public String getCmd() {
        return cmd;
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public List<ReportPlatform> getPlatform() {
        return platformList;
    }

    public EventMode setAdjustId(String adjustId) {
        this.adjustId = adjustId;
        return this;
    }

    public EventMode setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public EventMode setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public EventMode setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }
}
