/*
 * Asks the user to confirm a withdrawal. The confirm button calls the ConfirmCallback and closes;
 * close and keep-staking only close. Each button and the creation of the dialog report their own
 * event with no parameters. The callback comes from newInstance or setCallback, or, when that
 * field is empty at click time, from the host activity if it implements the interface.
 */
package com.bo.hooked.wallet.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.bo.hooked.common.dialog.BaseDialogFragment;
import locator.ServiceLocator;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.report.spi.ReportEventFactory;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.wallet.R;

public class ConfirmWithdrawDialog extends BaseDialogFragment {
    /**
     * The callback is kept in a field; after the fragment is recreated the field is null, and
     * confirm asks the activity when it is the callback.
     */
    public static ConfirmWithdrawDialog newInstance(ConfirmCallback callback) {
        ConfirmWithdrawDialog dialog = new ConfirmWithdrawDialog();
        dialog.setCallback(callback);
        return dialog;
    }
    private ConfirmCallback callback;

    private void reportEvent(String pointId) {
        // No parameters are attached; each event differs only by its point id.
        ServiceLocator.getInstance().getService(IReportService.class)
                .report(ReportEventFactory.create(pointId, null));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_dialog_withdraw_confirm;
    }

    @Override
    protected void initContent(View contentView) {
        super.initContent(contentView);
        getViewHolder()
                .setOnClickListener(R.id.tv_confirm, v -> {
                    // The activity is checked lazily, on each click while the field is still
                    // empty, so a recreated fragment still reaches its host.
                    if (callback == null && getActivity() instanceof ConfirmCallback) {
                        callback = (ConfirmCallback) getActivity();
                    }
                    // With no callback found, confirm only dismisses and reports.
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    dismiss();
                    reportEvent("app_133");
                })
                .setOnClickListener(R.id.iv_close, v -> {
                    dismiss();
                    reportEvent("app_134");
                })
                .setOnClickListener(R.id.tv_keep_staking, v -> {
                    dismiss();
                    reportEvent("app_132");
                });
    }

    public void setCallback(ConfirmCallback cb) {
        callback = cb;
    }

    @Override
    protected Dialog createDialog(View contentView) {
        Dialog dialog = DialogUtils.createDefaultDialog(getHostContext(), contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, with the height
            // fitted to the content.
            window.setLayout(-1, -2);
        }
        // Reported while the dialog window is built, not on any click.
        reportEvent("app_131");
        return dialog;
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
