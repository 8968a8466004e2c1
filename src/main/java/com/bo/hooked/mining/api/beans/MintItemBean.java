/*
 * String-only holder for one mint tool level. Price and hook are kept separately, and
 * MintToolsActivity shows them as "price + hook" or hook alone, depending on what MintItemChecker
 * finds.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;

/**
 * One mint tool level in the mint list: icon, speed, level, type and its price in gold or hook.
 */
public class MintItemBean extends BaseBean {

    /**
     * Hook part of the cost, which the mint screen shows alone when MintItemChecker reports hook
     * only.
     */
    private String hook;
    private String level;
    /**
     * Joined with hook as "price + hook" on the mint screen. For example, price 200 and hook 5
     * show "200 + 5".
     */
    private String price;
    private String speed;
    private String toolsIcon;
    private String type;

    public String getHook() {
        return hook;
    }

    public String getLevel() {
        return level;
    }

    public String getPrice() {
        return price;
    }

    public String getSpeed() {
        return speed;
    }

    public String getToolsIcon() {
        return toolsIcon;
    }

    public String getType() {
        return type;
    }

    public void setHook(String hook) {
        this.hook = hook;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setToolsIcon(String toolsIcon) {
        this.toolsIcon = toolsIcon;
    }

    public void setType(String type) {
        this.type = type;
    }
}
