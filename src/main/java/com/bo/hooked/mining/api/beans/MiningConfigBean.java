/*
 * Configuration block of the mining page, received as the miningConfig field of MiningPageDataBean
 * in the home-init response. Every field except limit is kept as a raw String, including counts,
 * limits and countdowns, so any numeric use needs parsing by the caller; limit is a HookeCoinBean.
 * Getters and setters are plain field access with no validation or defaults, so a key missing from
 * the response leaves its field null.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.service.mining.bean.HookeCoinBean;

public class MiningConfigBean extends BaseBean {


    private String accelerate;

    private String capacityLogo;

    private String efficiency;

    private String efficiencyLogo;

    /**
     * Countdown kept as text; unlike MiningInfoBean.getCountDown, this class offers no int
     * conversion.
     */
    private String gemCountDown;

    private String gemLimit;

    /**
     * The only non-String field; holds a coin value as a HookeCoinBean.
     */
    private HookeCoinBean limit;

    private String miningImgUrl;

    /**
     * The tap, tapAccumulate and tapSubmit values are Strings too, even where they look numeric.
     */
    private String tap;

    private String tapAccumulate;

    /**
     * Also raw text; parse it before using it as a timer length.
     */
    private String tapCountDown;

    private String tapSubmit;

    private String toolsTitle;


    public String getAccelerate() {
        return accelerate;
    }

    public String getCapacityLogo() {
        return capacityLogo;
    }

    public String getEfficiency() {
        return efficiency;
    }

    public String getEfficiencyLogo() {
        return efficiencyLogo;
    }

    public String getGemCountDown() {
        return gemCountDown;
    }

    public String getGemLimit() {
        return gemLimit;
    }

    public HookeCoinBean getLimit() {
        return limit;
    }

    public String getMiningImgUrl() {
        return miningImgUrl;
    }

    public String getTap() {
        return tap;
    }

    public String getTapAccumulate() {
        return tapAccumulate;
    }

    public String getTapCountDown() {
        return tapCountDown;
    }

    public String getTapSubmit() {
        return tapSubmit;
    }

    public String getToolsTitle() {
        return toolsTitle;
    }

    public void setAccelerate(String accelerate) {
        this.accelerate = accelerate;
    }

    public void setCapacityLogo(String capacityLogo) {
        this.capacityLogo = capacityLogo;
    }

    public void setEfficiency(String efficiency) {
        this.efficiency = efficiency;
    }

    public void setEfficiencyLogo(String efficiencyLogo) {
        this.efficiencyLogo = efficiencyLogo;
    }

    public void setGemCountDown(String gemCountDown) {
        this.gemCountDown = gemCountDown;
    }

    public void setGemLimit(String gemLimit) {
        this.gemLimit = gemLimit;
    }

    public void setLimit(HookeCoinBean limit) {
        this.limit = limit;
    }

    public void setMiningImgUrl(String miningImgUrl) {
        this.miningImgUrl = miningImgUrl;
    }

    public void setTap(String tap) {
        this.tap = tap;
    }

    public void setTapAccumulate(String tapAccumulate) {
        this.tapAccumulate = tapAccumulate;
    }

    public void setTapCountDown(String tapCountDown) {
        this.tapCountDown = tapCountDown;
    }

    public void setTapSubmit(String tapSubmit) {
        this.tapSubmit = tapSubmit;
    }

    public void setToolsTitle(String toolsTitle) {
        this.toolsTitle = toolsTitle;
    }
}
