/*
 * Route-registered wallet service whose only real job is to build the withdraw dialog for an
 * amount string.
 */
package com.bo.hooked.wallet.service;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.service.wallet.IWalletService;
import com.bo.hooked.wallet.ui.dialog.withdraw.WithdrawIDDialog;

/**
 * The wallet service: hands out the withdraw dialog for an amount.
 */
@Route(path = "/wallet/service")
public class WalletServiceImpl implements IWalletService {

    /**
     * The withdraw dialog for the amount; null when there is no amount.
     */
    @Override
    public DialogFragment createWalletDialog(String amount) {
        // Returns the dialog unshown. The caller shows it with a fragment manager.
        return WithdrawIDDialog.newInstance(amount);
    }

    /**
     * No setup is needed before createWalletDialog can be used.
     */
    @Override
    public void init(Context context) {

    }
}
