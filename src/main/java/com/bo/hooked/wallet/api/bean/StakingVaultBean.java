/*
 * Holds the vault figures as strings exactly as received. StakingActivity formats the gold amounts
 * to two decimals and puts the APY into a string resource, so no number parsing happens in this
 * class. Any field may be null.
 */
package com.bo.hooked.wallet.api.bean;

import com.bo.hooked.common.bean.BaseBean;

/**
 * Staking vault state: staked, available and withdrawn gold, yield so far and the annual APY in percent.
 */
public class StakingVaultBean extends BaseBean {

    /**
     * Inserted as-is into the wallet_stake_apy_value string, not passed through the two-decimal
     * formatter.
     */
    private String annualAPY;
    /**
     * Shown with two decimals on the available-gold line.
     */
    private String availableStakingGold;
    private String detailTargetUrl;
    /**
     * Shown with two decimals as the staked total.
     */
    private String stakingGold;
    private String withdrawGold;
    /**
     * Fills the yield view once, in showVault. Later yield values arrive through updateYield, not
     * through this field.
     */
    private String yieldGold;

    public String getAnnualAPY() {
        return annualAPY;
    }

    public String getAvailableStakingGold() {
        return availableStakingGold;
    }

    public String getDetailTargetUrl() {
        return detailTargetUrl;
    }

    public String getStakingGold() {
        return stakingGold;
    }

    public String getWithdrawGold() {
        return withdrawGold;
    }

    public String getYieldGold() {
        return yieldGold;
    }

    public void setAnnualAPY(String annualAPY) {
        this.annualAPY = annualAPY;
    }

    public void setAvailableStakingGold(String availableStakingGold) {
        this.availableStakingGold = availableStakingGold;
    }

    public void setDetailTargetUrl(String detailTargetUrl) {
        this.detailTargetUrl = detailTargetUrl;
    }

    public void setStakingGold(String stakingGold) {
        this.stakingGold = stakingGold;
    }

    public void setWithdrawGold(String withdrawGold) {
        this.withdrawGold = withdrawGold;
    }

    public void setYieldGold(String yieldGold) {
        this.yieldGold = yieldGold;
    }
}
