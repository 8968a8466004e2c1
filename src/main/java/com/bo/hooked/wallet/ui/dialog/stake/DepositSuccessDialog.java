/*
 * Shows a deposit success message with the deposited amount and two buttons that both only
 * dismiss. The amount travels in the fragment arguments, so it is still there when the system
 * recreates the fragment, and it is passed through PriceFormatter.formatTwoDecimals before
 * display.
 */
package com.bo.hooked.wallet.ui.dialog.stake;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bo.hooked.common.dialog.BaseDialogFragment;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.common.util.PriceFormatter;
import com.bo.hooked.wallet.R;

public class DepositSuccessDialog extends BaseDialogFragment {

    public static DepositSuccessDialog newInstance(String amount) {
        DepositSuccessDialog dialog = new DepositSuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("amount", amount);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_dialog_deposit_success;
    }

    @Override
    protected void onDialogViewCreated(View view) {
        super.onDialogViewCreated(view);
        getViewHolder()
                .setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        // Arguments are null only when the fragment was made without newInstance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String amount = bundle.getString("amount");
            // A null or empty amount skips formatting and leaves whatever text the layout gives
            // tv_amount.
            if (!TextUtils.isEmpty(amount)) {
                getViewHolder().setText(R.id.tv_amount, PriceFormatter.formatTwoDecimals(amount));
            }
        }
    }

    @Override
    protected Dialog createDialog(View view) {
        final Dialog dialog = DialogUtils.createDialog(getViewContext(), view);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window fills the screen width and its height wraps the content; nothing changes
            // when there is no window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
