/*
 * Implements IMiningService, registered with ARouter at "/mining/service". Wallet listener
 * registration, refresh and reads are delegated to the WalletManager singleton, while updateCoin
 * broadcasts an "updateCoin" event on EventBus.
 */
package com.bo.hooked.mining.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.mining.biz.coin.calculate.core.WalletManager;
import com.bo.hooked.service.mining.IMiningService;
import com.bo.hooked.service.mining.bean.WalletBean;

import event.EventBus;
import mining.MiningCallback;

@Route(path = "/mining/service")
public class MiningServiceImpl implements IMiningService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void registerWalletListener(MiningCallback listener) {
        WalletManager.getInstance().addListener(listener);
    }

    @Override
    public void removeWalletListener(MiningCallback listener) {
        WalletManager.getInstance().removeListener(listener);
    }

    @Override
    public void refreshWallet() {
        WalletManager.getInstance().flushWallet();
    }

    /** Coins changed elsewhere (staking): the mining page reloads on "updateCoin". */
    @Override
    public void updateCoin() {
        // Posts with a null payload, so subscribers receive only the event name.
        EventBus.getInstance().post("updateCoin", null);
    }

    @Override
    public WalletBean getWallet() {
        return WalletManager.getInstance().getWallet();
    }
}
