/*
 * The constructor takes the four core values. The switch state and id are optional and set through
 * setters that return this, so they chain after the constructor.
 */
package com.bo.hooked.mine.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * One row of the mine screen menu: icon, name, route path and action, with an optional switch.
 */
public class MineItemBean extends BaseBean {

    private int icon;
    private String name;
    private String path;
    private String action;
    /**
     * Both switch flags default to false, and id to null, when their setters are never called.
     */
    private boolean hasSwitch;
    private boolean switchChecked;
    private String id;

    public MineItemBean(int icon, String name, String path, String action) {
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

    public boolean isHasSwitch() {
        return hasSwitch;
    }

    public boolean isSwitchChecked() {
        return switchChecked;
    }

    public String getId() {
        return id;
    }

    /**
     * These setters return void; only hasSwitch, switchChecked and id can be chained.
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

    /**
     * Example: new MineItemBean(i, n, p, a).setHasSwitch(true).setSwitchChecked(true) sets both
     * flags in one expression.
     */
    public MineItemBean setHasSwitch(boolean hasSwitch) {
        this.hasSwitch = hasSwitch;
        return this;
    }

    public MineItemBean setSwitchChecked(boolean switchChecked) {
        this.switchChecked = switchChecked;
        return this;
    }

    public MineItemBean setId(String id) {
        this.id = id;
        return this;
    }
}
