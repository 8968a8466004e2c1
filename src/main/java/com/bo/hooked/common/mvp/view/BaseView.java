/*
 * MVP view contract that adds closing, a loading indicator, tip and dialog providers and a context
 * to the lifecycle-owning IView.
 */
package com.bo.hooked.common.mvp.view;

import provider.DialogProvider;
import provider.TipProvider;

import android.content.Context;

import androidx.annotation.NonNull;

public interface BaseView extends IView {

    void closeView();

    void hideLoading();

    @NonNull
    TipProvider getTipProvider();

    @NonNull
    DialogProvider getDialogProvider();

    void showLoading();

    Context getViewContext();
}
