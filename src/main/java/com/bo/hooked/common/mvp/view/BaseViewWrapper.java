/*
 * Decorates another BaseView: close, the tip and dialog providers, the lifecycle and the view
 * context all delegate to the wrapped view, so a subclass overrides only the calls it needs to
 * change.
 */
package com.bo.hooked.common.mvp.view;

import provider.DialogProvider;
import provider.TipProvider;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import view.binding.ViewBinder;

public class BaseViewWrapper implements BaseView {
    /**
     * Each delegated call dereferences this, so a wrapper built with null fails on first use.
     */
    protected BaseView view;

    public BaseViewWrapper(BaseView view) {
        this.view = view;
    }

    @Override
    public void closeView() {
        view.closeView();
    }

    @Override
    @NonNull
    public TipProvider getTipProvider() {
        return view.getTipProvider();
    }

    @Override
    @NonNull
    public DialogProvider getDialogProvider() {
        return view.getDialogProvider();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return view.getLifecycle();
    }

    @Override
    public Context getViewContext() {
        return view.getViewContext();
    }

    @Override
    public void hideLoading() {
        ViewBinder.attach(this);
    }

    @Override
    public void showLoading() {
        ViewBinder.detach(this);
    }
}
