/*
 * Ties one mining page's parts together. The ProviderManager and the MiningDataCache both receive
 * this holder. The cache calls notifyPageData and notifyInfo to fan data out to registered
 * bindings. WalletManager reads the wallet through this class as its WalletSource. attach binds
 * the presenters and registers the wallet source; release undoes that.
 */
package presenter;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.biz.coin.calculate.core.WalletManager;
import com.bo.hooked.mining.manager.ProviderManager;
import com.bo.hooked.service.mining.bean.WalletBean;

import java.util.ArrayList;
import java.util.List;

import app.tap.MiningTapPresenter;
import contract.Presenter;
import wallet.WalletSource;

/**
 * The mining page's hub: its presenters (ProviderManager), their data cache, and the page bindings
 * listening for page data; it is also the wallet source that WalletManager reads.
 */
public class PresenterHolder implements WalletSource {

    /** A page binding told of new page data, mining info, refreshes and the page's end. */
    public interface PresenterCallback {
        void onPageData(MiningPageDataBean pageData);

        void onInfoUpdated(MiningInfoBean info);

        void onRefresh();

        void onLoadFailed();

        void onDestroy();
    }

    private final ProviderManager providerManager;
    private final MiningDataCache cache = new MiningDataCache(this);
    private final List<PresenterCallback> listeners = new ArrayList<>();
    /**
     * Starts false; only pause and resume change it.
     */
    private boolean resumed;

    public PresenterHolder() {
        providerManager = new ProviderManager(this);
    }

    /** Binds the presenters to the page view's lifecycle and makes this page the wallet source. */
    public void attach(BaseView view) {
        providerManager.bindView(view);
        WalletManager.getInstance().setWalletSource(this);
    }

    /**
     * The look-up is delegated to ProviderManager, keyed by class.
     */
    public <T extends Presenter> T getPresenter(Class<T> key) {
        return providerManager.getProvider(key);
    }

    public MiningDataCache getCache() {
        return cache;
    }

    public void addListener(PresenterCallback listener) {
        // Null and duplicate listeners are ignored, so a binding added twice is told only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PresenterCallback listener) {
        listeners.remove(listener);
    }

    void notifyPageData(MiningPageDataBean data) {
        // Iterating over a copy lets a listener add or remove listeners from inside its callback
        // without a ConcurrentModificationException.
        for (PresenterCallback listener : new ArrayList<>(listeners)) {
            listener.onPageData(data);
        }
    }

    void notifyInfo(MiningInfoBean info) {
        for (PresenterCallback listener : new ArrayList<>(listeners)) {
            listener.onInfoUpdated(info);
        }
    }

    public boolean isResumed() {
        return resumed;
    }

    public void pause() {
        resumed = false;
    }

    public void resume() {
        resumed = true;
    }

    /** Drops the listeners, the data and the presenters; the wallet source is cleared if it is this page. */
    public void release() {
        // Listeners are cleared first; cache.clear sends no notifications either way.
        listeners.clear();
        cache.clear();
        providerManager.clear();
        WalletManager.getInstance().setWalletSource(null);
    }

    @Override
    public WalletBean getWallet() {
        // Null until a wallet has been saved, and null again after release.
        return cache.getWallet();
    }

    @Override
    public void refresh() {
        // If no MiningTapPresenter is registered, a refresh request does nothing.
        MiningTapPresenter presenter = getPresenter(MiningTapPresenter.class);
        if (presenter != null) {
            presenter.requestWallet();
        }
    }
}
