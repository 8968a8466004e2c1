/*
 * A single callback, fired with the new wallet whenever the wallet changes.
 */
package mining;

import com.bo.hooked.service.mining.bean.WalletBean;

/** Listener of the wallet the mining page keeps (WalletManager, IMiningService). */
public interface MiningCallback {
    void onWalletChanged(WalletBean walletBean);
}
