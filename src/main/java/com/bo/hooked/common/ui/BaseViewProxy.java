/*
 * Shared implementation of the BaseView services for BaseActivity and BaseFragment. It holds the
 * owner's lifecycle, visibility notifier and optional result dispatcher, and shows or hides the
 * loading DialogController it is given. Tip and dialog providers are built lazily on the attached
 * activity. destroy releases the tip provider and hides the loading dialog.
 */
package com.bo.hooked.common.ui;

import provider.DialogProvider;
import provider.TipProvider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.bo.hooked.common.mvp.view.BaseView;

import activity.result.ActivityResultDispatcher;
import dialog.DialogController;
import tip.TipProviderImpl;
import app.toast2.Toaster;
import app.tracking.VisibilityNotifier;

public class BaseViewProxy implements BaseView {

    private DialogController loadingDialog;
    private Toaster dialogProvider;
    private TipProvider tipProvider;
    private VisibilityNotifier visibilityHelper;
    private FragmentActivity activity;
    private Lifecycle lifecycle;
    /**
     * Null when a fragment builds the proxy; only BaseActivity calls dispatchActivityResult, and
     * it passes its own dispatcher.
     */
    private ActivityResultDispatcher resultDispatcher;

    public BaseViewProxy(Lifecycle lifecycle, VisibilityNotifier visibilityHelper, ActivityResultDispatcher dispatcher) {
        this.lifecycle = lifecycle;
        resultDispatcher = dispatcher;
        this.visibilityHelper = visibilityHelper;
    }

    @Override public void closeView() {
        Activity activity = this.activity;
        if (activity != null) activity.finish();
    }

    @Override public void hideLoading() {
        if (loadingDialog != null) loadingDialog.hide();
    }

    @NonNull @Override public TipProvider getTipProvider() {
        // Built once with the activity held at the first call. If attachActivity has not run yet,
        // it is built with null and kept.
        if (tipProvider == null) {
            tipProvider = new TipProviderImpl(activity);
        }
        return tipProvider;
    }

    @NonNull @Override public DialogProvider getDialogProvider() {
        if (dialogProvider == null) {
            // A Toaster serves as the dialog provider, built once on the first call from the
            // activity held at that time.
            dialogProvider = new Toaster(activity);
        }
        return dialogProvider;
    }

    @NonNull @Override public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override public void showLoading() {
        // Does nothing until setLoadingDialog has been called.
        if (loadingDialog != null) loadingDialog.show();
    }

    public void attachActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setLoadingDialog(DialogController dialogController) {
        this.loadingDialog = dialogController;
    }

    @NonNull public VisibilityNotifier getVisibilityHelper() {
        return visibilityHelper;
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        resultDispatcher.dispatch(requestCode, resultCode, data);
    }

    public void destroy() {
        if (tipProvider != null) tipProvider.destroy();
        if (loadingDialog != null) loadingDialog.hide();
    }
}
