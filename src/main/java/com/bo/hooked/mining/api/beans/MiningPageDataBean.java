/*
 * Top-level payload of the mining home-init request (Api.requestMiningData). It bundles the
 * configuration block, the current mining state, an airdrop card, an invite card and two text
 * fields. AirdropRespBean and InviteRespBean have similar shapes (background url, jump title,
 * HookeCoinBean peso amount, target url and title) but are separate classes: the airdrop card adds
 * a countdown and the invite card adds a card url. All accessors are plain field reads and writes
 * with no defaults.
 */
package com.bo.hooked.mining.api.beans;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.service.mining.bean.HookeCoinBean;

public class MiningPageDataBean extends BaseBean {

    private AirdropRespBean airdropResp;

    private String bubbleContent;

    private String buttonContent;

    private InviteRespBean inviteResp;

    /**
     * Same MiningConfigBean and MiningInfoBean types used elsewhere, so parsing rules there apply
     * here.
     */
    private MiningConfigBean miningConfig;

    private MiningInfoBean miningResp;

    public AirdropRespBean getAirdropResp() {
        return airdropResp;
    }

    public String getBubbleContent() {
        return bubbleContent;
    }

    public String getButtonContent() {
        return buttonContent;
    }

    public InviteRespBean getInviteResp() {
        return inviteResp;
    }

    public MiningConfigBean getMiningConfig() {
        return miningConfig;
    }

    public MiningInfoBean getMiningResp() {
        return miningResp;
    }

    public void setAirdropResp(AirdropRespBean airdropResp) {
        this.airdropResp = airdropResp;
    }

    public void setBubbleContent(String bubbleContent) {
        this.bubbleContent = bubbleContent;
    }

    public void setButtonContent(String buttonContent) {
        this.buttonContent = buttonContent;
    }

    public void setInviteResp(InviteRespBean inviteResp) {
        this.inviteResp = inviteResp;
    }

    public void setMiningConfig(MiningConfigBean miningConfig) {
        this.miningConfig = miningConfig;
    }

    public void setMiningResp(MiningInfoBean miningResp) {
        this.miningResp = miningResp;
    }

    public static class AirdropRespBean extends BaseBean {

        /**
         * Backing field for both accessor pairs, getBgUrl/setBgUrl and getBgurl/setBgurl.
         */
        private String bgurl;


        /**
         * Countdown kept as text, unlike MiningInfoBean, which offers an int getter for its
         * countdown.
         */
        private String countDown;

        private String jumpTitle;

        /**
         * Amount shown on the card, as a HookeCoinBean rather than a string.
         */
        private HookeCoinBean peso;

        private String targetUrl;

        private String title;

        /**
         * Reads the same bgurl field as getBgurl, so either spelling sees a value written through
         * the other.
         */
        public String getBgUrl() {
            return bgurl;
        }

        public String getBgurl() {
            return bgurl;
        }

        public String getCountDown() {
            return countDown;
        }

        public String getJumpTitle() {
            return jumpTitle;
        }

        public HookeCoinBean getPeso() {
            return peso;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Alias of setBgurl; both assign bgurl, so whichever setter runs last decides the value.
         */
        public void setBgUrl(String bgurl) {
            this.bgurl = bgurl;
        }
        public void setBgurl(String bgurl) {
            this.bgurl = bgurl;
        }

        public void setCountDown(String countDown) {
            this.countDown = countDown;
        }

        public void setJumpTitle(String jumpTitle) {
            this.jumpTitle = jumpTitle;
        }

        public void setPeso(HookeCoinBean peso) {
            this.peso = peso;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Same layout as AirdropRespBean except it has cardurl in place of countDown and only one
     * bgurl accessor pair.
     */
    public static class InviteRespBean extends BaseBean {

        private String bgurl;

        private String cardurl;

        private String jumpTitle;

        /**
         * Invite reward amount as a HookeCoinBean; null if the response omits it.
         */
        private HookeCoinBean peso;

        private String targetUrl;

        private String title;

        public String getBgurl() {
            return bgurl;
        }

        public String getCardurl() {
            return cardurl;
        }

        public String getJumpTitle() {
            return jumpTitle;
        }

        public HookeCoinBean getPeso() {
            return peso;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setBgurl(String bgurl) {
            this.bgurl = bgurl;
        }

        public void setCardurl(String cardurl) {
            this.cardurl = cardurl;
        }

        public void setJumpTitle(String jumpTitle) {
            this.jumpTitle = jumpTitle;
        }

        public void setPeso(HookeCoinBean peso) {
            this.peso = peso;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
