/*
 * Drives coin earning from a periodic tick. Each tick counts up, checks whether a gem extends
 * acceleration, and settles the elapsed ticks into CoinAccumulator: every tick while accelerating
 * or forced, otherwise every 30 ticks. Server data arrives through update or onInfoUpdated, which
 * first settle coins earned under the old state, then reset the time base, amounts, limit and
 * acceleration countdown, and start running if the info has a start time. Taps are priced at the
 * current ratio through the same accumulator. Running stops once the accumulator is full, and the
 * tick after a refresh or a tap submission is skipped through the dirty flag.
 */
package com.bo.hooked.mining.biz.coin.calculate.core;

import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.mining.api.beans.MiningConfigBean;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.biz.coin.calculate.bean.AccelerateCoinParams;
import com.bo.hooked.mining.biz.coin.calculate.bean.BaseCoinParams;
import com.bo.hooked.mining.biz.coin.calculate.bean.TapCoinParams;
import com.bo.hooked.service.mining.bean.WalletBean;

import app.coin.CoinAmountBean;
import presenter.PresenterHolder;

import java.util.List;

public class CoinCalculator {
  private final CoinCallback listener;
  private CoinAccumulator accumulator;
  private boolean running = false;
  /**
   * Tick count at the last settlement; settleCoins pays for tickCount minus this.
   */
  private int lastTick;
  private long serverTime;
  private long lastTime;
  /**
   * elapsedRealtime when info was last applied; gem countdowns are measured from it.
   */
  private long baseElapsed;
  private boolean accelerating;
  /**
   * Tick at which accelerated time was last paid or a gem was taken.
   */
  private int lastAccelTick;
  private int tickCount;
  private PresenterHolder dataSource;
  private boolean forceUpdate;
  private MiningConfigBean config;
  private MiningInfoBean info;
  /**
   * Seconds left in a taken gem's window, added to accelerated time at the next qualifying
   * settlement.
   */
  private int pendingAccelBonus;
  /**
   * When set, the next tick only clears it, so that tick is neither counted nor settled.
   */
  private boolean dirty = false;
  /**
   * Remaining acceleration, decremented once per tick; each taken gem extends it.
   */
  private int accelCountDown;

  public CoinCalculator(CoinCallback accumulator) {
    listener = accumulator;
    this.accumulator = new CoinAccumulator(listener);
  }

  /**
   * 通知开始
   */
  private void notifyStart() {
    running = true;
    if (listener != null) listener.onStart();
  }

  /**
   * A zero or unparsable countdown leaves accelerating as it was; tick later recomputes it from
   * accelCountDown.
   */
  private void parseAccelCountDown() {
    accelCountDown = NumberUtils.toIntSafe(info.getAccelerateCountDown());

    // 倒计时大于 0 时进入加速状态
    if (accelCountDown > 0) accelerating = true;
  }

  /**
   * The server hooke amount becomes the total and the reward amount the reward, and setAmount
   * moves any rise in total into the wallet. The limit is applied after the amount so setLimit
   * compares against the fresh reward.
   */
  private void applyCoinSources() {
    CoinAmountBean coinAmount = new CoinAmountBean();

    // 设置总计金币数
    if (info.getHooke() != null) coinAmount.setTotalCoin(info.getHooke().getAmount());
    // 设置奖励金币数
    if (info.getReward() != null)
      coinAmount.setRewardCoin(NumberUtils.toLongSafe(info.getReward().getAmount()));
    accumulator.setAmount(coinAmount);

    // 设置累积上限
    if (config.getLimit() != null)
      accumulator.setLimit(NumberUtils.toLongSafe(config.getLimit().getAmount()));
  }

  /**
   * Settlement comes before updateTimestamps and applyCoinSources so ticks since lastTick are paid
   * on the old amount before server values overwrite it. applyCoinSources reads config without a
   * null check, so update must have run once.
   */
  private void refreshState() {
    if (dataSource == null || info == null) return;

    if (running
        && !TextUtils.isEmpty(info.getStartTime())
        && canEarn()) { // 计算服务器数据未更新之前的运行时间金币
      settleCoins(false);
    }

    // 更新时间
    updateTimestamps();

    // 刷新金币数
    applyCoinSources();

    // 加速倒计时
    parseAccelCountDown();

    // 启动运行
    if (!running && !TextUtils.isEmpty(info.getStartTime()) && canEarn()) {
      notifyStart();
    }

    dirty = true; // 标记脏的，下一次 tick 跳过
  }

  /**
   * An empty start time means the session is stopped, so running is switched off here.
   */
  private void updateTimestamps() {
    serverTime = NumberUtils.toLongSafe(info.getServerTime());
    lastTime = NumberUtils.toLongSafe(info.getLastTime());
    baseElapsed = SystemClock.elapsedRealtime();

    if (TextUtils.isEmpty(info.getStartTime())) stopAccelerate();
  }

  /**
   * 加速结束了
   */
  private void notifyAccelerateEnd() {
    if (listener != null) listener.onAccelerateEnd();
  }

  /**
   * 刷新
   */
  private void notifyRefresh() {
    if (listener != null) listener.onRefresh();
  }

  /**
   * 获取加速状态：是否正在加速？
   */
  private boolean isAccelerating() {
    // 1 - 优先检查是否需要获取新的宝石
    consumeGemCountDown();
    // 2 - 再根据加速倒计时确定状态
    return accelCountDown > 0;
  }

  /**
   * 消费宝石倒计时
   */
  private boolean consumeGemCountDown() {
    // Each entry is an offset in seconds from the last refresh at which a gem appears. The first
    // entry is taken only if the elapsed time falls within the config gem countdown window after
    // it. Example: entry 20, window 60, elapsed 25 removes the entry, extends acceleration by 60
    // and records 55 owed seconds.
    List<String> gemCountdowns = info.getAcquireGemCountDown();
    if (gemCountdowns == null || gemCountdowns.isEmpty()) {
      return false;
    }

    int gemCountDown = NumberUtils.toIntSafe(config.getGemCountDown());
    int nowCountDown = elapsedSeconds(); // 距上次更新时间的秒数
    int acquireCountDown = NumberUtils.toIntSafe(gemCountdowns.get(0));

    // 看是否需要抢gem
    if (nowCountDown >= acquireCountDown) {
      if (acquireCountDown + gemCountDown >= nowCountDown) { // 成功抢到了
        gemCountdowns.remove(0);
        // Restarts the accelerated-time base at this tick so the owed seconds are paid from here.
        lastAccelTick = tickCount;

        // 成功抢一个gem后加上宝石倒计时
        accelCountDown += NumberUtils.toIntSafe(config.getGemCountDown());

        info.setAccelerateCountDown(String.valueOf(accelCountDown));
        info.setAccelerateMaxCountDown(String.valueOf(gemCountDown));

        // 计算加速金币返回
        pendingAccelBonus += acquireCountDown + gemCountDown - nowCountDown;

        notifyRefresh();
        return true;
      }
    }

    // After the window has passed, for example elapsed 90 against 20 + 60, the entry stays and a
    // refresh is requested on every call.
    if (acquireCountDown + gemCountDown < nowCountDown) {
      notifyRefresh(); // 刷新通知下。
    }

    return false;
  }

  private BaseCoinParams buildBaseParams(int duration) {
    int efficiency = getEfficiency(); // 获取效率
    return new BaseCoinParams()
        .setDuration(duration)
        .setEfficiency(efficiency);
  }

  private void flushCoins() {
    settleCoins(true);
  }

  /**
   * Duration is the number of ticks since the last settlement: tickCount 60 with lastTick 30 pays
   * 30 ticks. lastTick advances even when nothing is paid.
   */
  private void settleCoins(boolean notify) {
    int duration = tickCount - lastTick;
    if (duration > 0) {
      AccelerateCoinParams acc = buildAccelerateParams(duration);
      BaseCoinParams params = buildNormalParams(duration);
      accumulator.accumulate(params, acc, notify);
    }
    lastTick = tickCount;
  }

  /**
   * Stops the whole run: it reports false, clears running and empties the start time, so
   * refreshState and taps treat the session as stopped until the server sends a new start time.
   */
  private void stopAccelerate() {
    if (listener != null) listener.onRunningChanged(false);
    running = false;
    info.setStartTime("");
  }

  /**
   * While accelerating, the ratio applies to the full duration unless 0 < dt < duration; in that
   * case it applies to dt plus the owed seconds. Example: duration 30, dt 5, owed 55 gives 60.
   * Either way the owed seconds are cleared. Returns null when not accelerating, which
   * accumulateBonus treats as no bonus.
   */
  private AccelerateCoinParams buildAccelerateParams(int duration) {
    if (accelerating) {
      AccelerateCoinParams acc = new AccelerateCoinParams()
          .setAccelerate(getAccelerate()); // 获取加速比
      acc.setEfficiency(getEfficiency());
      int dt = tickCount - lastAccelTick;
      if (dt < duration && dt > 0) {
        acc.setDuration(tickCount - lastAccelTick + pendingAccelBonus); // 设置持续时间
      } else {
        acc.setDuration(duration);
      }

      lastAccelTick = tickCount;
      pendingAccelBonus = 0;
      return acc;
    }
    return null;
  }

  private BaseCoinParams buildNormalParams(int duration) {
    return buildBaseParams(duration);
  }

  /**
   * A missing config or an unparsable efficiency gives 0, so baseCoins pays nothing.
   */
  private int getEfficiency() {
    if (config != null) return NumberUtils.toIntSafe(config.getEfficiency());
    return 0;
  }

  /**
   * 从上次更新时间到当前时间的时长（秒）。
   */
  private int elapsedSeconds() {
    // Whole seconds, truncated: 2.9 s reads as 2.
    return (int) ((SystemClock.elapsedRealtime() - baseElapsed) / DateUtils.SECOND_IN_MILLIS);
  }

  /**
   * The ratio is 1 outside acceleration. Efficiency is the config tap value, or 0 without config,
   * which prices every tap at 0.
   */
  private TapCoinParams buildTapParams(int tapCount) {
    TapCoinParams tapCoins = new TapCoinParams();
    double acc = 1.0;
    if (accelerating) { // 获取加速比
      acc = getAccelerate();
    }

    int eff = 0;
    if (config != null) eff = NumberUtils.toIntSafe(config.getTap());
    tapCoins.setTapCount(tapCount).setAccelerate(acc).setEfficiency(eff);

    return tapCoins;
  }

  /**
   * 设置强制更新，设置后每次 tick 都会结算金币。
   */
  public void setForceUpdate(boolean forceUpdate) {
    this.forceUpdate = forceUpdate;
  }

  /**
   * Must run before onInfoUpdated, because refreshState reads config without a null check.
   */
  public void update(MiningConfigBean configBean, MiningInfoBean info) {
    this.config = configBean;
    this.info = info;
    refreshState();
  }

  /**
   * Also caches the bean through dataSource, so setDataSource must have been called first.
   */
  public void onInfoUpdated(MiningInfoBean bean) {
    info = bean;
    refreshState();

    dataSource.getCache().saveMiningInfo(bean);
  }

  /**
   * Settles the ticks earned so far into reward and total before syncGold overwrites the wallet
   * coin with the server balance.
   */
  public void onWalletUpdated(WalletBean walletBean) {
    if (walletBean == null) return;

    // 计算服务器数据未更新之前的运行时间金币
    if (running
        && !TextUtils.isEmpty(info.getStartTime())
        && canEarn()) {
      settleCoins(false); // 结算一下
    }
    accumulator.syncGold(walletBean);
  }

  public int tapCoins(int tapCount) {
    if (!canEarn()) return 0;

    // 计算本次点击的金币（考虑加速
    TapCoinParams params = buildTapParams(tapCount);
    return accumulator.tapAndAccumulate(params);
  }

  /**
   * When full, this check also stops a running session through stopAccelerate.
   */
  public boolean canEarn() {
    if (accumulator.isFull()) {
      if (running) stopAccelerate();
      return false;
    }
    return true;
  }

  /**
   * Returns 0 without config. AccelerateCoinParams reads that as 1, and tap pricing returns 0 for
   * it while accelerating.
   */
  public double getAccelerate() {
    if (config != null) return NumberUtils.toDoubleSafe(config.getAccelerate());
    return 0;
  }

  public int getAccelCountDown() {
    return accelCountDown;
  }

  public String getStartTime() {
    if (info != null) return info.getStartTime();
    return "";
  }

  /**
   * Threshold for TapSubmitter.countTap. A missing or non-positive config value becomes
   * Integer.MAX_VALUE, so that check is effectively never reached.
   */
  public int getTapAccumulate() {
    if (config == null) return Integer.MAX_VALUE;
    int val = NumberUtils.toIntSafe(config.getTapAccumulate());
    if (val <= 0) return Integer.MAX_VALUE;
    return val;
  }

  /**
   * Pending-tap count that triggers a submission; a missing config or a value of 1 or less falls
   * back to 30.
   */
  public int getTapSubmit() {
    if (config == null) return 30;
    int val = NumberUtils.toIntSafe(config.getTapSubmit());
    if (val <= 1) return 30;
    return val;
  }

  public void setDataSource(PresenterHolder presenterHolder) {
    dataSource = presenterHolder;
  }

  public boolean isAccelerate() {
    return accelerating;
  }

  public boolean isRunning() {
    return running;
  }

  /**
   * Called by TapSubmitter when a submission starts, so the next tick is skipped.
   */
  public void markDirty() {
    dirty = true;
  }

  /**
   * Acceleration is recomputed, possibly taking a gem, before settling, so a gem taken on this
   * tick is paid on this tick. The countdown is then decremented, and onAccelerateEnd fires on the
   * step from 1 to 0. Without acceleration or force, ticks 30, 60 and 90 settle.
   */
  public void tick() {
    if (!running) return;
    if (dirty) {
      dirty = false;
      return;
    }

    tickCount++;

    accelerating = isAccelerating(); // 已开启加速否？

    if (forceUpdate) { // 每次 tick 都结算
      flushCoins();
    } else {
      if (accelerating) {
        flushCoins();
      } else if (tickCount % 30 == 0) {
        flushCoins();
      }
    }

    if (accelCountDown > 0) {
      accelCountDown--;

      if (accelCountDown == 0) notifyAccelerateEnd();
    }
  }

  /**
   * 计算点击的金币，但不累加
   */
  public int unacceleratedTapCoins(int tapCount) {
    // Gives the same price as tapCoins, including the current acceleration ratio, but leaves the
    // accumulator totals unchanged.
    if (!canEarn()) return 0;

    // 计算本次点击的金币（考虑加速
    TapCoinParams params = buildTapParams(tapCount);
    return accumulator.tapCoins(params);
  }
}
