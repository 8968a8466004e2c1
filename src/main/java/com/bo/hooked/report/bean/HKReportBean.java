/*
 * Holds one report record: a command, an event id and its params as one string, with plain getters
 * and setters.
 */
package com.bo.hooked.report.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.google.gson.annotations.SerializedName;

public class HKReportBean extends BaseBean {
    private String cmd;

    private String eventId;

    /**
     * Under Gson the params use the JSON key event_params, while cmd and eventId keep their field
     * names.
     */
    @SerializedName("event_params")
    private String eventParams;

    public HKReportBean(String cmd, String eventId, String eventParams) {
        this.cmd = cmd;
        this.eventId = eventId;
        this.eventParams = eventParams;
    }

    public String getCmd() {
        return cmd;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventParams() {
        return eventParams;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }
}
