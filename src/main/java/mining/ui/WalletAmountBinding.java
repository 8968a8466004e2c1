/*
 * Extends the user header binding so that, after the parent handles a wallet change, the gold
 * balance appears in the wallet amount view. A null wallet is skipped.
 */
package mining.ui;

import com.bo.hooked.mining.R;
import com.bo.hooked.service.mining.bean.WalletBean;

import app.mining2.UserHeaderBinding;

public class WalletAmountBinding extends UserHeaderBinding {
    @Override
    public void onWalletChanged(WalletBean walletBean) {
        super.onWalletChanged(walletBean);
        if (walletBean == null) return;
        showCoinAmount(walletBean.getGoldBalance(), R.id.tv_wallet_amount,
                R.drawable.mining_icon_gold_small);
    }
}
