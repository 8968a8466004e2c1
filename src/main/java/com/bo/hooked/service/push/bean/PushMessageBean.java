/*
 * Data holder for a push message: an action string, a target string and an untyped extra payload
 * whose concrete type is left to the reader.
 */
package com.bo.hooked.service.push.bean;

import com.bo.hooked.common.bean.BaseBean;

public class PushMessageBean extends BaseBean {

    private String action;
    private String target;
    private Object extra;

    public String getAction() {
        return action;
    }

    public Object getExtra() {
        return extra;
    }

    public String getTarget() {
        return target;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
