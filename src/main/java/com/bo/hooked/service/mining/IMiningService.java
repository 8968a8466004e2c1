/*
 * Contract for a wallet provider: read the current wallet, add or remove wallet listeners, and
 * trigger a wallet refresh or a coin update.
 */
package com.bo.hooked.service.mining;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bo.hooked.service.mining.bean.WalletBean;

import mining.MiningCallback;

public interface IMiningService extends IProvider {

    WalletBean getWallet();

    void registerWalletListener(MiningCallback walletListener);

    void removeWalletListener(MiningCallback walletListener);

    void refreshWallet();

    void updateCoin();
}
