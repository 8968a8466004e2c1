/*
 * Process-wide holder of a wallet source and of the listeners told about wallet changes. refresh
 * pushes a wallet to every listener, at most once per 30 seconds of elapsed time unless forced.
 * getWallet and flushWallet delegate to the source, and clear resets everything.
 */
package com.bo.hooked.mining.biz.coin.calculate.core;

import android.os.SystemClock;

import com.bo.hooked.mining.manager.CollectionUtils;
import com.bo.hooked.service.mining.bean.WalletBean;

import java.util.ArrayList;
import java.util.List;

import mining.MiningCallback;
import wallet.WalletSource;

/**
 * 钱包管理：保存钱包来源，并通知所有监听器钱包变化
 */
public class WalletManager {
  private List<MiningCallback> listeners = new ArrayList<>();
  private long lastRefresh;
  private WalletSource walletSource;

  /**
   * The instance is created on the first getInstance call, and class initialization guarantees
   * there is only one.
   */
  private static final class Holder {
    private static final WalletManager INSTANCE = new WalletManager();
  }

  public static WalletManager getInstance() {
    return Holder.INSTANCE;
  }

  private static void notifyListener(WalletBean wallet, MiningCallback listener) {
    listener.onWalletChanged(wallet);
  }

  public void addListener(MiningCallback listener) {
    // A duplicate registration is ignored, so each listener is notified once per refresh.
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * Example: unforced calls at 0 s and 10 s ignore the second. The time is recorded even for a
   * null wallet, so a null call still starts a new 30-second window.
   */
  public void refresh(WalletBean wallet, boolean forceRefresh) {
    long now = SystemClock.elapsedRealtime();
    if (!forceRefresh && now - lastRefresh < 30 * 1000) {
      return;
    }

    lastRefresh = now;
    if (wallet != null) {
      CollectionUtils.forEachList(listeners, listener -> notifyListener(wallet, listener));
    }
  }

  /**
   * Returns null when no source is set.
   */
  public WalletBean getWallet() {
    if (walletSource != null) {
      return walletSource.getWallet();
    }
    return null;
  }

  /**
   * Resetting lastRefresh reopens the throttle window for the next refresh.
   */
  public void clear() {
    walletSource = null;
    lastRefresh = 0;
    if (listeners != null) {
      listeners.clear();
    }
  }

  public void flushWallet() {
    if (walletSource != null)
      walletSource.refresh();
  }

  public void removeListener(MiningCallback walletListener) {
    if (walletListener != null) listeners.remove(walletListener);
  }

  public void setWalletSource(WalletSource source) {
    walletSource = source;
  }
}
