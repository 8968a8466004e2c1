/*
 * Keeps the local coin amounts shown to the user and grows them from tick earnings and taps until
 * the reward reaches a limit. CoinCalculator supplies the base and acceleration parameters, and
 * every change updates reward, wallet and total together and reports through CoinCallback. Server
 * data arrives through setAmount, syncGold and setLimit. One of setAmount or syncGold must run
 * before any accumulation because the amount bean starts null. Once full, accumulation and taps
 * add nothing until setLimit finds room again.
 */
package com.bo.hooked.mining.biz.coin.calculate.core;

import android.text.TextUtils;

import com.bo.hooked.common.util.PriceFormatter;
import com.bo.hooked.mining.biz.coin.calculate.bean.AccelerateCoinParams;
import com.bo.hooked.mining.biz.coin.calculate.bean.BaseCoinParams;
import com.bo.hooked.mining.biz.coin.calculate.bean.TapCoinParams;
import com.bo.hooked.service.mining.bean.WalletBean;

import app.coin.CoinAmountBean;

public class CoinAccumulator {
  private CoinAmountBean amount;
  private CoinCallback callback;
  /**
   * Set when the reward reaches limit; only setLimit clears it.
   */
  private boolean full;
  private long limit;

  public CoinAccumulator(CoinCallback callback) {
    this.callback = callback;
  }

  /**
   * Reward is a long while wallet and total are decimal strings combined through PriceFormatter.
   * Example: reward 95, limit 100, coins 10 gives a sum of 105, so only 5 coins are added
   * everywhere, the reward becomes 100 and full is set.
   */
  private void addCoins(long coins) {
    long rewardCoin = amount.getRewardCoin() + coins;

    if (rewardCoin >= limit) {
      coins = limit - amount.getRewardCoin();
      rewardCoin = limit;
      full = true;
      if (callback != null) callback.onRunningChanged(true);
    }

    // 刷新到奖励的金币里面
    amount.setRewardCoin(rewardCoin);

    // 将奖励金币加到钱包里
    amount.setWalletCoin(
        PriceFormatter.add(amount.getWalletCoin(), String.valueOf(coins)));

    // 刷新到总金币
    amount.setTotalCoin(
        PriceFormatter.add(amount.getTotalCoin(), String.valueOf(coins)));

    notifyAmountChanged();
  }

  /**
   * Coins paid for acceleration on top of the base amount: duration × efficiency × (ratio − 1),
   * truncated to int. Example: 10 ticks, efficiency 3, ratio 1.5 gives 15. A null object or any
   * non-positive input gives 0.
   */
  private int accelerateBonus(AccelerateCoinParams acc) {
    if (acc == null
        || acc.getDuration() <= 0
        || acc.getEfficiency() <= 0
        || acc.getAccelerate() <= 1
    ) {
      return 0;
    }
    return (int) (acc.getDuration() * acc.getEfficiency() * (acc.getAccelerate() - 1));
  }

  /**
   * A null object or a non-positive field gives 0 rather than a negative or meaningless amount.
   */
  private int baseCoins(BaseCoinParams params) {
    if (params == null
        || params.getDuration() <= 0
        || params.getEfficiency() <= 0
    ) {
      return 0;
    }
    return params.getDuration() * params.getEfficiency();
  }

  private void notifyAmountChanged() {
    if (callback != null) callback.onAmountChanged(amount);
  }

  /**
   * Returns the bean unchanged when already full. onCoinsAdded receives the untrimmed count even
   * when addCoins cut it at the limit.
   */
  public CoinAmountBean accumulate(
      BaseCoinParams params, AccelerateCoinParams acc, boolean notify) {
    if (full) return amount;

    int addedCount = baseCoins(params) + accelerateBonus(acc); // 累积金币数
    addCoins(addedCount);

    if (notify && callback != null) {
      callback.onCoinsAdded(addedCount);
    }

    return amount;
  }

  /**
   * 计算点击后的金币
   */
  public int tapCoins(TapCoinParams params) {
    // Only prices the taps and leaves the totals alone. Example: 4 taps, efficiency 2, ratio 1.5
    // gives 12; a ratio below 1 or a non-positive count gives 0.
    if (params == null
        || params.getEfficiency() <= 0
        || params.getTapCount() <= 0
        || params.getAccelerate() < 1) {
      return 0;
    }

    if (full) return 0;

    // 计算用户点击时获得的金币
    return (int) (params.getTapCount() * params.getEfficiency() * params.getAccelerate());
  }

  /**
   * The returned count is taken before any trimming at the limit.
   */
  public int tapAndAccumulate(TapCoinParams params) {
    if (full) return 0;

    int addedCount = tapCoins(params);
    addCoins(addedCount);

    return addedCount;
  }

  public boolean isFull() {
    return full;
  }

  /**
   * The first call creates a fresh bean without taking a wallet value from gold. Later calls move
   * any rise in the server total into the wallet: local total 100 and server total 130 add 30.
   * Reward and total are then copied from the server values.
   */
  public void setAmount(CoinAmountBean gold) {
    if (gold == null) return;

    if (amount == null) {
      amount = new CoinAmountBean();
    } else {
      if (!TextUtils.isEmpty(amount.getWalletCoin())
          && !TextUtils.isEmpty(amount.getTotalCoin())
          && !TextUtils.isEmpty(gold.getTotalCoin())) {
        String addedCount = PriceFormatter.subtract(gold.getTotalCoin(), amount.getTotalCoin());
        if (PriceFormatter.greater(addedCount, "0")) {
          amount.setWalletCoin(PriceFormatter.add(amount.getWalletCoin(), addedCount));
        }
      }
    }

    amount.setRewardCoin(gold.getRewardCoin());
    amount.setTotalCoin(gold.getTotalCoin());

    notifyAmountChanged();
  }

  /**
   * The bean is created even when the wallet is absent, so later additions have a target. The
   * wallet value is replaced outright by the server balance.
   */
  public void syncGold(WalletBean walletBean) {
    if (amount == null) amount = new CoinAmountBean();
    if (walletBean == null || walletBean.getGoldBalance() == null) return;
    // 设置钱包金币
    amount.setWalletCoin(walletBean.getGoldBalance().getAmount());
    notifyAmountChanged();
  }

  /**
   * When a bean exists, a reward below the new limit clears full, and a reward at or above it that
   * is not yet marked full sets full and reports running false. Without a bean only the limit is
   * stored.
   */
  public void setLimit(long limit) {
    this.limit = limit;
    if (amount != null) {
      if (amount.getRewardCoin() < limit) {
        full = false;
      } else if (!full) { // 大于了，并且未标记满了
        full = true;
        callback.onRunningChanged(false);
      }
    }
  }
}
