/*
 * Shows a withdrawal success message with the amount given to newInstance. The amount is kept in
 * the arguments Bundle, so it survives fragment recreation. initContent writes it, formatted, to
 * tv_amount; the confirm and close buttons only dismiss.
 */
package com.bo.hooked.wallet.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.bo.hooked.common.dialog.BaseDialogFragment;
import com.bo.hooked.common.util.AmountFormatter;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.wallet.R;

public class WithdrawSuccessDialog extends BaseDialogFragment {
    public static WithdrawSuccessDialog newInstance(String amount) {
        WithdrawSuccessDialog dialog = new WithdrawSuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_dialog_withdraw_success;
    }

    @Override
    protected void initContent(View contentView) {
        super.initContent(contentView);
        getViewHolder()
                .setOnClickListener(R.id.tv_confirm, v -> dismiss())
                .setOnClickListener(R.id.iv_close, v -> dismiss());

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The null default means a missing key is skipped the same way as an empty amount, and
            // tv_amount keeps its layout text.
            String amount = arguments.getString("amount", null);
            if (!TextUtils.isEmpty(amount))
                getViewHolder().setText(R.id.tv_amount, AmountFormatter.format(amount));
        }
    }

    @Override
    protected Dialog createDialog(View contentView) {
        Dialog dialog = DialogUtils.createDefaultDialog(getHostContext(), contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 and -2 mean MATCH_PARENT width and WRAP_CONTENT height.
            window.setLayout(-1, -2);
        }
        return dialog;
    }
}
