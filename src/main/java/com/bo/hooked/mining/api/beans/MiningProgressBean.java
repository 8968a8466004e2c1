/*
 * Holds the current and maximum progress as strings, so callers must parse them. For example,
 * current "3" and max "10" give 30 percent.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;

/**
 * Mining progress bar: current and max taps as numeric strings.
 */
public class MiningProgressBean extends BaseBean {

    private String current;
    private String max;

    public String getCurrent() {
        return current;
    }

    public String getMax() {
        return max;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
