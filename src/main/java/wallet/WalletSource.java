/*
 * WalletManager reads the held WalletBean through getWallet and asks for a reload through refresh,
 * which returns nothing.
 */
package wallet;

import com.bo.hooked.service.mining.bean.WalletBean;

/** Where WalletManager reads the wallet from and asks for a fresh one (the mining page's PresenterHolder). */
public interface WalletSource {
    WalletBean getWallet();

    void refresh();
}
