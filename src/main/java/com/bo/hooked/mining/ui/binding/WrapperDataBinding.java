/*
 * Lets a mining section act as a `BaseView` by passing close, lifecycle, tips and dialogs to the
 * wrapped page view. The loading hooks are the exception: `showLoading` detaches this binding
 * through `ViewBinder`, and `hideLoading` attaches it again.
 */
package com.bo.hooked.mining.ui.binding;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.bo.hooked.common.mvp.view.BaseView;

import view.binding.ViewBinder;
import provider.DialogProvider;
import provider.TipProvider;

public abstract class WrapperDataBinding extends BaseMiningPresenter implements BaseView {
    private BaseView wrappedView;

    public WrapperDataBinding(BaseView wrappedView) {
        this.wrappedView = wrappedView;
    }

    @Override
    public void closeView() {
        wrappedView.closeView();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return wrappedView.getLifecycle();
    }

    @Override
    public void showLoading() {
        // Loading is not drawn here; this section is detached from `ViewBinder` until
        // `hideLoading` attaches it again.
        ViewBinder.detach(this);
    }

    @Override
    public void hideLoading() {
        ViewBinder.attach(this);
    }

    @NonNull
    @Override
    public TipProvider getTipProvider() {
        return wrappedView.getTipProvider();
    }

    @NonNull
    @Override
    public DialogProvider getDialogProvider() {
        return wrappedView.getDialogProvider();
    }

}
