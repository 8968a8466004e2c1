/*
 * Holds the tick duration and per-tick efficiency whose product is the base coin amount; setters
 * return this for chaining.
 */
package com.bo.hooked.mining.biz.coin.calculate.bean;

import com.bo.hooked.common.bean.BaseBean;

public class BaseCoinParams extends BaseBean {
  private int duration; // 持续时间
  private int efficiency; // 效率

  public int getDuration() {
    return duration;
  }

  public int getEfficiency() {
    return efficiency;
  }


  /**
   * Returns BaseCoinParams, so a chain that starts on a subclass loses the subclass type.
   */
  public BaseCoinParams setDuration(int duration) {
    this.duration = duration;
    return this;
  }

  public BaseCoinParams setEfficiency(int efficiency) {
    this.efficiency = efficiency;
    return this;
  }
}
