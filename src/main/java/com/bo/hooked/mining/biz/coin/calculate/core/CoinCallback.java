/*
 * Events from CoinAccumulator and CoinCalculator: amount updates, run-state changes, acceleration
 * end, refresh requests, settled coin counts and start.
 */
package com.bo.hooked.mining.biz.coin.calculate.core;

import app.coin.CoinAmountBean;

public interface CoinCallback {
  /**
   * 金币数变化了
   */
  void onAmountChanged(CoinAmountBean amount);

  /**
   * 刷新
   */
  void onRefresh();

  /**
   * 金币运行状态变化
   */
  void onRunningChanged(boolean running);

  /**
   * 加速结束了
   */
  void onAccelerateEnd();

  /**
   * 运行时间的金币累积
   */
  void onCoinsAdded(int coins);

  /**
   * 开始运行
   */
  void onStart();
}
