/*
 * Holds tap count, per-tap efficiency and acceleration ratio; CoinAccumulator multiplies the three
 * to price a batch of taps.
 */
package com.bo.hooked.mining.biz.coin.calculate.bean;

import com.bo.hooked.common.bean.BaseBean;

public class TapCoinParams extends BaseBean {
  private double accelerate;
  private int tapCount;
  private int efficiency;

  /**
   * Not clamped like AccelerateCoinParams: a ratio below 1 makes tapCoins return 0.
   */
  public double getAccelerate() {
    return accelerate;
  }

  public int getEfficiency() {
    return efficiency;
  }

  public int getTapCount() {
    return tapCount;
  }

  public TapCoinParams setAccelerate(double accelerate) {
    this.accelerate = accelerate;
    return this;
  }

  public TapCoinParams setEfficiency(int efficiency) {
    this.efficiency = efficiency;
    return this;
  }

  public TapCoinParams setTapCount(int tapCount) {
    this.tapCount = tapCount;
    return this;
  }
}
