/*
 * Counts the user's taps, prices them through CoinCalculator and sends the unsubmitted count to
 * the server in signed, encrypted batches. Only one request is in flight at a time. A second key
 * may wait in pendingKeys and is sent when the first finishes, carrying whatever taps are still
 * unsubmitted then. On success, coins for taps and earnings the server has not yet seen are added
 * to its info, which is then handed to the calculator and checked for a verification demand.
 */
package com.bo.hooked.mining.biz.coin.calculate.core;

import android.content.Context;
import android.text.TextUtils;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.mining.api.beans.MiningInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.MiningApi;
import observer.ResultObserver;
import okhttp3.RequestBody;

public class TapSubmitter {
  private final Context context;
  private CoinCalculator calculator;
  /**
   * Total taps counted so far; submittedCount is the part the server has acknowledged, and the
   * difference is what the next submission sends.
   */
  private int tapCount; // 点击次数（本地处理，传递到服务器）
  private int tapSinceCheck; // 累计触摸次数，达到阈值时提交
  /**
   * Filled through addPending only while a request is in flight, then added to the server response
   * and cleared.
   */
  private int pendingCoins; // 提交过程中累加的金币
  private boolean submitting;
  private SignedBodyFactory factory = new SignedBodyFactory();
  /**
   * Holds at most two keys: the request in flight and one waiting.
   */
  private List<String> pendingKeys = new ArrayList<>();
  private int submittedCount;
  private VerifyHelper verifyHelper;

  public TapSubmitter(CoinCalculator calculator, BaseView view) {
    this.context = view.getViewContext();
    this.calculator = calculator;
    this.verifyHelper = new VerifyHelper(view);
  }

  /**
   * Server info reflects only submitted taps, so coins for the rest are added back. Example: after
   * success, tapCount 50 and submittedCount 40 leave 10 taps to price, plus 6 pendingCoins, and
   * the sum is added to hooke and reward. pendingCoins is cleared even when nothing could be
   * applied.
   */
  private void applyPendingCoins(MiningInfoBean currentInfo) {
    int pendingTapCount = tapCount - submittedCount;
    int pendingAdd =
        pendingTapCount > 0 ? calculator.unacceleratedTapCoins(pendingTapCount)
            : 0;
    int totalPending = pendingCoins + pendingAdd;

    if (totalPending > 0 && currentInfo != null && currentInfo.getHooke() != null) {
      currentInfo.getHooke().addAmount(String.valueOf(totalPending));
      if (currentInfo.getReward() != null) {
        currentInfo.getReward().addAmount(String.valueOf(totalPending));
      }
    }

    pendingCoins = 0;
  }

  private void countTap() {
    // 非加速状态下才计数，达到服务器配置的次数后提交
    if (!calculator.isAccelerate()) {
      tapSinceCheck++;
      // The threshold comes from getTapAccumulate; with its Integer.MAX_VALUE fallback this branch
      // never submits.
      if (tapSinceCheck >= calculator.getTapAccumulate()){
        submitPending();
        tapSinceCheck = 0;
      }
    }
  }

  private void verifyTap(MiningInfoBean info) {
    if (info.getTapVerify() != null) {
      verifyHelper.handleVerify(info.getTapVerify());
    }
  }

  /**
   * Returns without sending while another request is in flight, leaving this key queued for
   * onSubmitDone. count is fixed when the request is built, so success credits exactly what was
   * sent even if more taps arrive meanwhile.
   */
  private void submitTap(int pending, final String pendingKey) {
    if (context == null || pending <= 0 || submitting) return;
    final int count = pending;
    submitting = true;
    calculator.markDirty();
    Map<String, Object> body = new HashMap<>();
    body.put("tapCount", String.valueOf(pending));
    // "1" while accelerating, "0" otherwise.
    body.put("status", calculator.isAccelerate() ? "1" : "0");
    RequestBody requestBody = factory.buildRequestBody(context, body);
    MiningApi.getInstance()
        .submitTap(requestBody)
        .compose(RxJavaUtils.ioToMainScheduler())
        .map(RxJavaUtils.unwrapResult())
        .subscribe(new ResultObserver<MiningInfoBean>(null) {
          @Override
          protected void onSuccess(MiningInfoBean bean) {
            // onSubmitSuccess clears submitting before onSubmitDone runs, so the follow-up
            // submission is not blocked.
            onSubmitSuccess(bean, count);
            onSubmitDone(pendingKey);
            verifyTap(bean);
          }

          @Override
          protected boolean onFailure(Throwable e) {
            // A failed request credits nothing, so its taps stay pending and onSubmitDone may
            // resend them at once.
            submitting = false;
            onSubmitDone(pendingKey);
            return false;
          }
        });
  }

  /**
   * Millisecond time, an underscore, then the tap count.
   */
  private String newPendingKey(int pending) {
    return System.currentTimeMillis() + "_" + pending;
  }

  /**
   * Drops the finished key. If another key waits, it is sent with all taps unsubmitted at that
   * moment, or discarded when none remain.
   */
  private void onSubmitDone(String pendingKey) {
    pendingKeys.remove(pendingKey);

    if (!pendingKeys.isEmpty()) {
      int pending = getPendingTaps();
      String firstPendingKey = pendingKeys.get(0);
      if (pending > 0) {
        submitTap(pending, firstPendingKey);
      } else {
        pendingKeys.remove(firstPendingKey);
      }
    }
  }

  private void onSubmitSuccess(MiningInfoBean bean, int count) {
    submittedCount += count;
    applyPendingCoins(bean);
    calculator.onInfoUpdated(bean);
    submitting = false;
  }

  public int getTapSinceCheck() {
    return tapSinceCheck;
  }

  /**
   * Never negative, because submittedCount only grows by counts taken from this difference.
   */
  public int getPendingTaps() {
    return tapCount - submittedCount;
  }

  public void flush() {
    submitPending();
  }

  /**
   * Coins that arrive while no request is in flight are not kept here.
   */
  public void addPending(int coins) {
    if (submitting) {
      pendingCoins += coins;
    }
  }

  /**
   * Refuses when nothing is pending or two keys are already queued. Otherwise it queues a key and
   * tries to send, which may only wait behind the request in flight.
   */
  public void submitPending() {
    int pending = getPendingTaps();
    if (pending <= 0 || pendingKeys.size() > 1) return;
    String pendingKey = newPendingKey(pending);
    pendingKeys.add(pendingKey);
    submitTap(pending, pendingKey);
  }

  /**
   * With finish set and no start time, any pending taps are sent, even 3 after the session stops;
   * otherwise it waits for getTapSubmit taps, 30 by default.
   */
  public void maybeSubmit(boolean finish) {
    if (submitting) return;
    int submitCount = calculator.getTapSubmit();
    int pending = getPendingTaps();
    // 达到提交次数，或未运行时提交
    if (pending >= submitCount || (TextUtils.isEmpty(calculator.getStartTime()) && finish)) {
      submitPending();
    }
  }

  /**
   * 触摸事件回调：发生累积计数，并判断提交策略
   */
  public int onTap(int tapCount) {
    // Taps are counted even when no coins are paid for them, so they are still submitted.
    this.tapCount += tapCount;
    int addedCount =
        TextUtils.isEmpty(calculator.getStartTime()) ? 0 : calculator.tapCoins(tapCount);
    maybeSubmit(true);
    // 统计
    countTap();
    return addedCount;
  }

  /**
   * 根据MiningInfo，更新触摸次数
   */
  public void setTapCountFromInfo(MiningInfoBean bean) {
    // Seeds the threshold counter from the server's own count.
    tapSinceCheck = NumberUtils.toIntSafe(bean.getTapCount());
  }
}
