/*
 * Built with name, URL and action. The optional parts are added through setters that return this,
 * e.g. new MineAboutBean(n, u, a).setSubName(s).setHasLine(false).
 */
package com.bo.hooked.mine.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * One row of the about screen: name, URL and action, with an optional sub name and right text.
 */
public class MineAboutBean extends BaseBean {

    private String name;
    private String url;
    private String action;
    /**
     * For a row whose action is "email", AboutUsActivity copies this text to the clipboard.
     */
    private String subName;
    private String rightText;
    /**
     * Defaults to true, so a row keeps its line unless setHasLine(false) is called.
     */
    private boolean hasLine = true;

    public MineAboutBean(String name, String url, String action) {
        this.name = name;
        this.url = url;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public String getSubName() {
        return subName;
    }

    public String getRightText() {
        return rightText;
    }

    public boolean isHasLine() {
        return hasLine;
    }

    /**
     * Setters for the constructor's fields return void and cannot be chained, unlike the optional
     * ones.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public MineAboutBean setSubName(String subName) {
        this.subName = subName;
        return this;
    }

    public MineAboutBean setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public MineAboutBean setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
        return this;
    }
}
