/*
 * Asks the user to confirm a withdrawal from staking and offers three exits: confirm, close and
 * keep staking. Each exit dismisses the dialog and reports its own analytics event. The confirm
 * path first hands control to a WithdrawConfirmListener, taken from the field set by newInstance
 * or else from the host activity. Building the dialog window reports app_131, so every later click
 * event pairs with one show event.
 */
package com.bo.hooked.wallet.ui.dialog.stake;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bo.hooked.common.dialog.BaseDialogFragment;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.wallet.R;

import report.events.EventFactory;

import locator.ServiceLocator;

public class ConfirmWithdrawDialog extends BaseDialogFragment {

    /**
     * Held only in memory, so it is null after the system rebuilds the fragment; resolveListener
     * then falls back to the activity.
     */
    private WithdrawConfirmListener listener;

    public static ConfirmWithdrawDialog newInstance(WithdrawConfirmListener listener) {
        ConfirmWithdrawDialog dialog = new ConfirmWithdrawDialog();
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * Looks up the report service on every call and sends the event at once, with no extra
     * parameters.
     */
    private void reportEvent(String eventType) {
        IReportService reportService = ServiceLocator.getInstance().getService(IReportService.class);
        reportService.reportEventImmediately(EventFactory.createAppEvent(eventType, null));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_dialog_withdraw_confirm;
    }

    @Override
    protected void onDialogViewCreated(View view) {
        super.onDialogViewCreated(view);
        getViewHolder()
                .setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss; if none is found, the click still
                        // dismisses and reports app_133.
                        WithdrawConfirmListener confirmListener = resolveListener();
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }
                        dismiss();
                        reportEvent("app_133");
                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        reportEvent("app_134");
                    }
                })
                .setOnClickListener(R.id.tv_keep_staking, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        reportEvent("app_132");
                    }
                });
    }

    @Override
    protected Dialog createDialog(View view) {
        final Dialog dialog = DialogUtils.createDialog(getViewContext(), view);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window fills the screen width and its height wraps the layout; nothing changes
            // when the dialog has no window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        reportEvent("app_131");
        return dialog;
    }

    public void setListener(WithdrawConfirmListener listener) {
        this.listener = listener;
    }

    private WithdrawConfirmListener resolveListener() {
        if (listener != null) {
            return listener;
        }
        // Used when the host activity implements the interface, so confirm still reaches someone
        // when the field was never set or was lost.
        if (getActivity() instanceof WithdrawConfirmListener) {
            return (WithdrawConfirmListener) getActivity();
        }
        return null;
    }

    public interface WithdrawConfirmListener {
        void onConfirm();
    }
}
