/*
 * Adds an acceleration ratio to base duration and efficiency for pricing accelerated bonus coins.
 */
package com.bo.hooked.mining.biz.coin.calculate.bean;

public class AccelerateCoinParams extends BaseCoinParams {
  private double accelerate;

  public double getAccelerate() {
    // A stored ratio of 0, 0.5 or 1 all read back as 1, which means no bonus.
    return accelerate <= 1 ? 1 : accelerate;
  }

  public AccelerateCoinParams setAccelerate(double accelerate) {
    this.accelerate = accelerate;
    return this;
  }
}
