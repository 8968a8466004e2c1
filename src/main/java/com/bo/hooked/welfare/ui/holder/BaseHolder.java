/*
 * Base for holders that place cells in a shared container. Subclasses add views through
 * addViewToContainer, find child views through a view helper bound to that container, and send
 * user actions through an optional ActionCallback. Construction hooks the host lifecycle, so
 * resume and pause reach onHolderStart and onHolderStop.
 */
package com.bo.hooked.welfare.ui.holder;

import android.view.View;
import android.view.ViewGroup;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.mvp.view.BaseViewWrapper;
import com.bo.hooked.common.util.ViewUtils;
import com.bo.hooked.common.visible.LifecycleObserverImpl;

import viewhelper.ViewHelper;
import viewhelper.ViewHelperImpl;

public class BaseHolder extends BaseViewWrapper {
    private final ViewGroup container;
    private ViewHelper viewHelper;
    protected ActionCallback callback;

    public BaseHolder(BaseView view, ViewGroup container) {
        super(view);
        this.container = container;
        // The helper wraps the whole container rather than one cell, so lookups by id also see
        // views added to it later.
        this.viewHelper = new ViewHelperImpl(container);
        observeLifecycle();
    }

    // Forwards the lifecycle callbacks to the holder hooks.
    private void observeLifecycle() {
        // Without a lifecycle no observer is added, and the start and stop hooks are never called.
        if (getLifecycle() == null) return;
        getLifecycle().addObserver(new LifecycleObserverImpl(getLifecycle()) {
            @Override
            protected void onResume() {
                super.onResume();
                onHolderStart();
            }

            @Override
            protected void onPause() {
                super.onPause();
                onHolderStop();
            }
        });
    }

    protected void addViewToContainer(View view) {
        if (view == null) return;
        // A view may have only one parent, so it is detached before being added here.
        ViewUtils.removeFromParent(view);
        if (container != null) {
            container.addView(view);
        }
    }

    protected ViewGroup getContainer() {
        return container;
    }

    protected ViewHelper getViewHelper() {
        return viewHelper;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Called on pause and empty here; subclasses override it to stop their work.
     */
    protected void onHolderStop() {
    }

    protected void onHolderStart() {
    }

    public interface ActionCallback {
        void onAction(String couponId, int viewId, int clickType, String couponCashText);

        void requestSignReward(String day, int period, int activityType, String code);
    }
}
