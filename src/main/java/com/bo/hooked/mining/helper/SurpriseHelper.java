/*
 * Shows a surprise popup after repeated taps on a bound view, at most once an hour across every
 * instance. Clicks go through tryShow, which checks the shared lastShownTime and feeds a lazily
 * built TapCounter. When its listener fires, fetchSurprise posts the signed index to MiningApi
 * and, on success, hands the result to IPopupService. The view is held until its lifecycle reports
 * destroy, after which fetches are skipped.
 */
package com.bo.hooked.mining.helper;

import android.view.View;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.common.visible.LifecycleObserverImpl;
import com.bo.hooked.service.dialog.IPopupService;
import com.bo.hooked.service.dialog.bean.SurpriseBean;

import java.util.HashMap;
import java.util.Map;

import activity.result.TapCounter;

import api.MiningApi;

import locator.ServiceLocator;

import observer.ResultObserver;

public class SurpriseHelper {
    private BaseView view;
    private String index;
    private int count;
    private int intervalMillis;
    private TapCounter surpriseTimer;
    /**
     * Static, so the one-hour gate is shared by all helpers; it starts at 0, so the first tryShow
     * in a process always passes it.
     */
    private static long lastShownTime;

    public SurpriseHelper(BaseView view, String index, int count, int intervalMillis) {
        this.index = index;
        this.count = count;
        this.intervalMillis = intervalMillis;
        this.view = view;
        observeLifecycle();
    }

    private void observeLifecycle() {
        if (this.view == null) {
            return;
        }
        // Clearing view on destroy makes fetchSurprise return early for any tap count reached
        // afterwards.
        view.getLifecycle().addObserver(new LifecycleObserverImpl(view.getLifecycle()) {
            @Override
            protected void onDestroy() {
                super.onDestroy();
                onDetach();
                view = null;
            }
        });
    }


    private void onDetach() {

    }

    public SurpriseHelper(BaseView view, String index) {
        // Defaults: count 20 and interval 10 * 1000 = 10000 ms, passed to TapCounter.
        this(view, index, 20, 10 * 1000);
    }

    private BaseView getView() {
        return view;
    }

    private void showPopup(SurpriseBean data) {
        markShown();
        ServiceLocator.getInstance().getService(IPopupService.class).showSurpriseDialog(getView(), data, index);
    }

    /**
     * 绑定点击事件
     */
    public void bindClick(View v) {
        // Every click is forwarded to tryShow; setting the listener replaces any earlier click
        // listener on v.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryShow();
            }
        });
    }

    public void tryShow() {
        long now = System.currentTimeMillis();
        long last = lastShownTime;
        // 60 * 60 * 1000 = 3,600,000 ms; a tap within one hour of the last fetch or popup is
        // dropped without reaching the counter.
        if (now - last < 60 * 60 * 1000L) {
            return;
        }
        // The counter is created on the first tap that passes the gate and reused afterwards, so
        // count and intervalMillis are read only at that moment.
        if (surpriseTimer == null) {
            surpriseTimer = new TapCounter(count, intervalMillis);
            surpriseTimer.setListener(new TapCounter.OnCountReachedListener() {
                @Override
                public void onReached() {
                    fetchSurprise();
                }
            });
        }
        surpriseTimer.registerTap();
    }

    private void fetchSurprise() {
        if (getView() == null) {
            return;
        }
        // Marked before the request, so the hour runs from the fetch even if the request fails;
        // showPopup marks it again on success.
        markShown();
        Map<String, Object> args = new HashMap<>();
        args.put("index", index);
        // 调用API 获取惊喜数据，然后弹窗
        MiningApi.getInstance().submitSurprise(RequestParamBuilder.buildSignedBody(args))
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<SurpriseBean>(getView()) {
                    @Override
                    protected void onSuccess(SurpriseBean data) {
                        showPopup(data);
                    }

                    @Override
                    protected boolean onFailure(Throwable t) {
                        return true;
                    }
                });
    }

    private void markShown() {
        lastShownTime = System.currentTimeMillis();
    }
}
