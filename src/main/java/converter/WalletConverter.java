/*
 * toWallet copies both balances from a GoldBean into a new WalletBean and then runs update, which
 * replaces either null balance with a new HookeCoinBean; update also works on wallets built
 * elsewhere.
 */
package converter;

import com.bo.hooked.mining.api.beans.GoldBean;
import com.bo.hooked.service.mining.bean.HookeCoinBean;
import com.bo.hooked.service.mining.bean.WalletBean;

/** Turns the getGold reply into the WalletBean the app shares, and keeps a wallet's balances filled. */
public class WalletConverter {

    public static WalletBean toWallet(GoldBean bean) {
        WalletBean wallet = new WalletBean()
                .setCashBalance(bean.getCashBalance())
                .setGoldBalance(bean.getGoldBalance());
        // For example, a GoldBean with no gold balance yields a wallet whose gold balance is a
        // fresh HookeCoinBean.
        update(wallet);
        return wallet;
    }

    /** A missing balance becomes an empty coin, so readers of the wallet never meet null balances. */
    public static void update(WalletBean wallet) {
        if (wallet.getCashBalance() == null) {
            wallet.setCashBalance(new HookeCoinBean());
        }
        if (wallet.getGoldBalance() == null) {
            wallet.setGoldBalance(new HookeCoinBean());
        }
    }
}
