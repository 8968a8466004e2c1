/*
 * Acts on the verification field of a tap response, showing at most one of a captcha, a toast or a
 * question page. Two flags stop a captcha or a question page from opening again while one is
 * active. The question-page flag clears when the view resumes; the captcha flag clears on the
 * captcha's success or error callback.
 */
package com.bo.hooked.mining.biz.coin.calculate.core;

import android.content.Context;
import android.text.TextUtils;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.LogUtils;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.visible.LifecycleObserverImpl;
import com.bo.hooked.mining.api.beans.TapVerifyBean;
import com.bo.hooked.service.security.ISecurityService;

import captcha.CaptchaCallback;
import locator.ServiceLocator;
import app.toast.ToastUtils;
import verify.QuestionVerifier;

/**
 * 负责触摸（点金）后的验证分发：
 * <ul>
 *   <li>isNeedVerify=1 -> 弹 HCaptcha</li>
 *   <li>toast -> Toast 提示</li>
 *   <li>targetUrl -> 跳转到 h5 问答页</li>
 * </ul>
 */
public class VerifyHelper {
  private Context context;
  /**
   * Set when the question page opens; cleared in onResume when the view comes back.
   */
  private boolean verifyRunning;
  /**
   * Set while a captcha is showing; cleared by either callback.
   */
  private boolean hCaptchaRunning;

  public VerifyHelper(BaseView view) {
    context = view.getViewContext();
    setupLifecycle(view);
  }

  private void setupLifecycle(BaseView view) {
    observeLifecycle(view);
  }

  /**
   * onPause only defers to the base class; onResume is where the question-page guard is lifted.
   */
  private void observeLifecycle(BaseView mainView) {
    if (mainView == null) return;
    mainView.getLifecycle()
        .addObserver(new LifecycleObserverImpl(mainView.getLifecycle()) {
          @Override
          protected void onPause() {
            super.onPause();
          }

          @Override
          protected void onResume() {
            super.onResume();
            verifyRunning = false;
          }
        });
  }

  /**
   * A missing, unparsable or non-positive timeout falls back to 10.
   */
  private int parseTimeOut(String timeOut) {
    int value = NumberUtils.toIntSafe(timeOut);
    return value > 0 ? value : 10;
  }

  /**
   * A request is dropped while a question page is already open.
   */
  private void jumpQuestionVerify(String targetUrl) {
    LogUtils.log("redley-test", "jumpQuestionVerify start------>>> ");
    if (verifyRunning) {
      LogUtils.log("redley-test", "jumpQuestionVerify isRunVerify------>>> ");
      return;
    }
    verifyRunning = true;
    new QuestionVerifier(context)
        .jump(targetUrl);
  }

  /**
   * The "mining" scene and the timeout go to the security service; a request that arrives while a
   * captcha is showing is dropped.
   */
  private void showHCaptcha(int timeOut) {
    if (hCaptchaRunning) {
      LogUtils.log("redley-test", "showHCaptcha isRunVerify------>>> ");
      return;
    }
    hCaptchaRunning = true;
    ServiceLocator.getInstance()
        .getService(ISecurityService.class)
        .showCaptcha(context, "mining", timeOut, new CaptchaCallback() {
          @Override
          public void onError(String cursor) {
            hCaptchaRunning = false;
          }

          @Override
          public void onSuccess() {
            hCaptchaRunning = false;
          }
        });
  }

  /**
   * 处理触摸 verify 字段。
   *
   * @param verify 触摸接口返回的 verify。null 时直接返回。
   */
  public void handleVerify(TapVerifyBean verify) {
    // Checks run in priority order and each returns, so a response that asks for a captcha never
    // also shows its toast or page.
    if (verify == null) return;

    // 1) 使用h-capcha验证
    if (TextUtils.equals("1", verify.getIsNeedVerify())) {
      int timeOut = parseTimeOut(verify.getTimeOut());
      showHCaptcha(timeOut);
      return;
    }

    // 2) Toast处理
    if (!TextUtils.isEmpty(verify.getToast())) {
      ToastUtils.showToast(context, verify.getToast());
      return;
    }

    // 3) h5问答页验证
    if (!TextUtils.isEmpty(verify.getTargetUrl())) {
      jumpQuestionVerify(verify.getTargetUrl());
    }
  }
}
