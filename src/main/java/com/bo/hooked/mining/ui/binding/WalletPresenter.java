/*
 * Extends the user header binding to show the wallet's cash and gold balances, each with its own
 * icon, and to open the wallet when the cash balance is tapped.
 */
package com.bo.hooked.mining.ui.binding;

import android.view.View;

import com.bo.hooked.mining.R;
import com.bo.hooked.service.mining.bean.WalletBean;
import app.mining2.UserHeaderBinding;

public class WalletPresenter extends UserHeaderBinding {

    @Override
    public void onWalletChanged(WalletBean wallet) {
        super.onWalletChanged(wallet);
        // The base handler runs first even for a null wallet; after that a null wallet leaves both
        // balances unchanged.
        if (wallet == null) {
            return;
        }
        // 显示现金
        showCoinAmount(wallet.getCashBalance(), R.id.tv_balance, R.drawable.common_icon_cash);
        //显示金币
        showCoinAmount(wallet.getGoldBalance(), R.id.tv_wallet_amount,
                R.drawable.mining_icon_gold_small);
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        getViewHelper().setOnClickListener(R.id.tv_balance, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallet();
            }
        });
    }


}
