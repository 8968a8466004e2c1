/*
 * Holds the same core values as MineItemBean but has no switch or id; only hasLine is optional.
 */
package com.bo.hooked.mine.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * One row of the "more" screen: icon, name, route path and action.
 */
public class MineMoreBean extends BaseBean {

    private int icon;
    private String name;
    private String path;
    private String action;
    /**
     * True by default; setHasLine returns this, so new MineMoreBean(i, n, p, a).setHasLine(false)
     * turns it off in one expression.
     */
    private boolean hasLine = true;

    public MineMoreBean(int icon, String name, String path, String action) {
        this.icon = icon;
        this.name = name;
        this.path = path;
        this.action = action;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getAction() {
        return action;
    }

    public boolean isHasLine() {
        return hasLine;
    }

    /**
     * Plain setters return void and do not chain.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public MineMoreBean setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
        return this;
    }
}
