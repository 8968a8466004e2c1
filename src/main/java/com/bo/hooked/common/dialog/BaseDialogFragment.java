/*
 * Base for the app's dialog fragments that implements the MVP BaseView on top of DialogFragment. A
 * subclass returns a layout from getLayoutResId and builds the Dialog in createDialog around the
 * inflated view; resume, pause, hidden and user-visible changes are forwarded to the presenter
 * dispatcher. Showing and dismissing tolerate fragment state errors by falling back to state-loss
 * commits, and dismiss and cancel listeners are relayed until the view is destroyed.
 */
package com.bo.hooked.common.dialog;

import provider.DialogProvider;
import provider.TipProvider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.toast2.Toaster;

import app.tracking.FragmentVisibilityState;
import app.tracking.LifecycleVisibilityDispatcher;

import com.bo.hooked.common.R;
import com.bo.hooked.common.mvp.view.BaseView;

import tip.TipProviderImpl;

import viewhelper.ViewHelper;
import viewhelper.ViewHelperImpl;

import view.binding.ViewBinder;

import fieldtags.FieldTagHelper;

import app.AppContext;

public abstract class BaseDialogFragment extends DialogFragment implements BaseView {

    /**
     * Receives this fragment's resume, pause, hidden and user-visible changes through
     * FragmentVisibilityState.
     */
    protected LifecycleVisibilityDispatcher presenter = new LifecycleVisibilityDispatcher(new FragmentVisibilityState(this));
    /**
     * Host activity, set in onAttach; used as the context for inflation, tips and dialogs, and
     * null before attach.
     */
    protected Activity activity;

    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;

    private ViewHelper viewHolder;
    private TipProvider loadingHelper;
    private Toaster viewHelper;

    private boolean isDialogShowing() {
        if (getDialog() != null) {
            return getDialog().isShowing();
        }

        return false;
    }

    /**
     * Finishes the host activity, not just this dialog.
     */
    @Override
    public void closeView() {
        if (activity != null) {
            activity.finish();
        }
    }

    @NonNull
    @Override
    public TipProvider getTipProvider() {
        // Created lazily on first use from the activity captured in onAttach.
        if (loadingHelper == null) {
            loadingHelper = new TipProviderImpl(activity);
        }
        return loadingHelper;
    }

    @NonNull
    @Override
    public DialogProvider getDialogProvider() {
        if (viewHelper == null) {
            viewHelper = new Toaster(activity);
        }

        return viewHelper;
    }

    public ViewHelper getViewHolder() {
        return viewHolder;
    }

    /**
     * Uses the state-loss variant so dismissing after the host saved its state does not throw; any
     * other failure is ignored.
     */
    @Override
    public void dismiss() {
        try {
            dismissAllowingStateLoss();
        } catch (Throwable e) {
        }
    }

    @Override
    public int getTheme() {
        return R.style.CommonBaseTheme_Dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
        AppContext.getInstance().getLifecycle().attach(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores fields saved by FieldTagHelper in onSaveInstanceState; the two calls must stay
        // paired.
        FieldTagHelper.restoreState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        FieldTagHelper.saveState(this, outState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        // A positive layout id inflates the view with the activity context, wraps it in viewHolder
        // and lets the subclass finish it before createDialog; the default 0 falls back to
        // DialogFragment's plain dialog and leaves viewHolder null.
        if (layoutResId > 0) {
            View con = View.inflate(getViewContext(), layoutResId, null);
            viewHolder = new ViewHelperImpl(con);
            onDialogViewCreated(con);
            return createDialog(con);
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the listeners so the dialog does not keep them after the view is gone; a
        // re-created dialog needs them set again.
        if (getDialog() != null) {
            getDialog().setOnDismissListener(null);
            getDialog().setOnCancelListener(null);
            cancelListener = null;
            dismissListener = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Errors from the framework's dismiss handling are only printed, so the dismiss listener
        // still runs.
        try {
            super.onDismiss(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResumed();
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        presenter.setUserVisible(isVisibleToUser);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // With no attached activity and a dialog already on screen, showing again is skipped.
            if (activity == null && isDialogShowing()) {
                return;
            }

            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            // An existing fragment under the same tag is removed in the same transaction that adds
            // this one, so only this one remains under the tag.
            Fragment t = manager.findFragmentByTag(tag);
            if (t != null) {
                fragmentTransaction.remove(t);
                super.show(fragmentTransaction, tag);
            } else {
                super.show(manager, tag);
            }

        } catch (Throwable e) {
            // 状态异常时退回到允许状态丢失的提交
            try {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.add(this, tag);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Throwable throwable) {
            }

        }
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    @Override
    public void hideLoading() {
        ViewBinder.attach(this);
    }

    /**
     * 0 means no custom layout; override to have onCreateDialog inflate one.
     */
    protected int getLayoutResId() {
        return 0;
    }

    protected void onDialogViewCreated(View con) {

    }

    protected abstract Dialog createDialog(View view);

    @Override
    public void showLoading() {
        ViewBinder.detach(this);
    }
}
