/*
 * Exposes the tap-to-mine screen's state to its view: the wallet, coin value, count, progress and
 * pending count, whether mining is running, and the reward for a given number of taps. refresh and
 * requestWallet start reloads, and the Callback is told of mining state changes and refreshes.
 */
package app.tap;

import com.bo.hooked.service.mining.bean.WalletBean;

import contract.Presenter;
import contract.PresenterCallback;

/** The tap-to-mine presenter (MiningPresenter): page data, taps, boost, wallet. */
public interface MiningTapPresenter extends Presenter<MiningTapPresenter.Callback> {

    /** Told when mining starts or stops and when the page should refresh. */
    interface Callback extends PresenterCallback {
        void onMiningStateChanged();

        void onRefresh();
    }

    WalletBean getWallet();

    double getCoinValue();

    int getCoinCount();

    boolean isRunning();

    int getPendingCount();

    void refresh();

    int getCoinReward(int taps);

    int getCoinProgress();

    void requestWallet();
}
