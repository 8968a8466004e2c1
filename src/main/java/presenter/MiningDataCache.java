/*
 * In-memory store for one mining page. Saving page data or mining info keeps the two in step and
 * notifies the holder's listeners. The wallet goes to WalletManager instead.
 */
package presenter;

import com.bo.hooked.mining.api.beans.MiningConfigBean;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.biz.coin.calculate.core.WalletManager;
import com.bo.hooked.service.mining.bean.WalletBean;

/** The mining page's data: page data, mining info and config, wallet; saving tells the holder's listeners. */
public class MiningDataCache {
    private final PresenterHolder holder;
    private MiningPageDataBean pageData;
    private MiningInfoBean miningInfo;
    private MiningConfigBean miningConfig;
    private WalletBean wallet;

    MiningDataCache(PresenterHolder holder) {
        this.holder = holder;
    }

    public MiningPageDataBean getPageData() {
        return pageData;
    }

    public MiningInfoBean getMiningInfo() {
        return miningInfo;
    }

    public MiningConfigBean getMiningConfig() {
        return miningConfig;
    }

    public WalletBean getWallet() {
        return wallet;
    }

    public void savePageData(MiningPageDataBean data) {
        pageData = data;
        // A null page data leaves the earlier info and config in place, yet listeners are still
        // notified with null.
        if (data != null) {
            miningInfo = data.getMiningResp();
            miningConfig = data.getMiningConfig();
        }
        holder.notifyPageData(data);
    }

    public void saveMiningInfo(MiningInfoBean info) {
        miningInfo = info;
        if (pageData != null) {
            // Writing into the held page data keeps getPageData consistent with getMiningInfo.
            pageData.setMiningResp(info);
        }
        holder.notifyInfo(info);
    }

    /** force: hand the wallet to WalletManager's listeners even within its 30 s throttle. */
    public void saveWallet(WalletBean walletBean, boolean force) {
        wallet = walletBean;
        // No holder listener is told of a wallet change.
        WalletManager.getInstance().refresh(walletBean, force);
    }

    /**
     * Package-private for PresenterHolder.release; clearing notifies nobody.
     */
    void clear() {
        pageData = null;
        miningInfo = null;
        miningConfig = null;
        wallet = null;
    }
}
