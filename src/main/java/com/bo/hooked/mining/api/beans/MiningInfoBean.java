/*
 * Mining state returned both by the home-init call, nested as miningResp in MiningPageDataBean,
 * and by the tap submission endpoint. Most fields stay as raw Strings and are handed out
 * unchanged; getCountDown is the one accessor that converts, returning an int while its setter
 * still takes a String. Nested beans carry coin amounts, the progress bar and the tap verification
 * details. WalletRespBean is a static nested holder for two coin balances and shares no state with
 * the outer object.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.service.mining.bean.HookeCoinBean;

import java.util.List;

public class MiningInfoBean extends BaseBean {

    private String accelerateCountDown;

    private String accelerateMaxCountDown;

    /**
     * A list of countdown strings; null if the response omits it, since nothing here substitutes
     * an empty list.
     */
    private List<String> acquireGemCountDown;

    /**
     * Stored as text and only read back through getCountDown, which returns an int.
     */
    private String countDown;

    private String gemCount;

    private String startTime;

    /**
     * The hooke and reward amounts are HookeCoinBean objects rather than strings.
     */
    private HookeCoinBean hooke;

    private String lastTime;

    private String popupCode;

    private MiningProgressBean progressBar;

    private HookeCoinBean reward;

    /**
     * Server clock value as text; parsing and time zone handling are left to the caller.
     */
    private String serverTime;

    private String sign;

    private String tapCount;

    /**
     * Tap check instructions from the server; see TapVerifyBean for the flag, url, timeout and
     * toast it carries.
     */
    private TapVerifyBean tapVerify;

    public String getAccelerateCountDown() {
        return accelerateCountDown;
    }

    public String getAccelerateMaxCountDown() {
        return accelerateMaxCountDown;
    }

    public List<String> getAcquireGemCountDown() {
        return acquireGemCountDown;
    }

    /**
     * @return 倒计时转成int
     */
    public int getCountDown() {
        // The raw string is kept and parsed on every call, so a null or malformed value yields
        // whatever NumberUtils.toIntSafe returns for bad input.
        return NumberUtils.toIntSafe(countDown);
    }

    public String getGemCount() {
        return gemCount;
    }

    public HookeCoinBean getHooke() {
        return hooke;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getPopupCode() {
        return popupCode;
    }

    public MiningProgressBean getProgressBar() {
        return progressBar;
    }

    public HookeCoinBean getReward() {
        return reward;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getSign() {
        return sign;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTapCount() {
        return tapCount;
    }

    public TapVerifyBean getTapVerify() {
        return tapVerify;
    }

    public void setAccelerateCountDown(String accelerateCountDown) {
        this.accelerateCountDown = accelerateCountDown;
    }

    public void setAccelerateMaxCountDown(String accelerateMaxCountDown) {
        this.accelerateMaxCountDown = accelerateMaxCountDown;
    }

    public void setAcquireGemCountDown(List<String> acquireGemCountDown) {
        this.acquireGemCountDown = acquireGemCountDown;
    }

    /**
     * Takes raw text while getCountDown returns an int, so a malformed value set here only shows
     * up when it is read.
     */
    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public void setGemCount(String gemCount) {
        this.gemCount = gemCount;
    }

    public void setHooke(HookeCoinBean hooke) {
        this.hooke = hooke;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setPopupCode(String popupCode) {
        this.popupCode = popupCode;
    }

    public void setProgressBar(MiningProgressBean progressBar) {
        this.progressBar = progressBar;
    }

    public void setReward(HookeCoinBean reward) {
        this.reward = reward;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTapCount(String tapCount) {
        this.tapCount = tapCount;
    }

    public void setTapVerify(TapVerifyBean tapVerify) {
        this.tapVerify = tapVerify;
    }

    /**
     * Static, so instances exist apart from any MiningInfoBean; both balances are HookeCoinBean
     * values.
     */
    public static class WalletRespBean extends BaseBean {

        private HookeCoinBean hookeBalance;
        private HookeCoinBean pesoBalance;

        public HookeCoinBean getHookeBalance() {
            return hookeBalance;
        }

        public HookeCoinBean getPesoBalance() {
            return pesoBalance;
        }

        public void setHookeBalance(HookeCoinBean hookeBalance) {
            this.hookeBalance = hookeBalance;
        }

        public void setPesoBalance(HookeCoinBean pesoBalance) {
            this.pesoBalance = pesoBalance;
        }
    }
}
