/*
 * Connects the mining screen to a CoinCalculator and a TapSubmitter. attach builds both and
 * subscribes to the "updateCoin" event; page data loaded from MiningApi feeds the calculator, and
 * calculator callbacks drive listener notices, tap submission and delayed refreshes. Once the
 * calculator reports a start, the presenter registers itself with the MiningListener presenter so
 * each timer tick advances the calculator; a running change detaches it again. Coin and wallet
 * changes are written back to the manager cache, and taps earn coins only after the first
 * successful page load.
 */
package app.mining.presenter;

import android.os.Handler;
import android.os.Looper;

import com.bo.hooked.common.biz.api.exception.ApiException;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.bo.hooked.common.util.PriceFormatter;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.mining.api.beans.GoldBean;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.biz.coin.calculate.core.CoinCalculator;
import com.bo.hooked.mining.biz.coin.calculate.core.CoinCallback;
import com.bo.hooked.mining.biz.coin.calculate.core.TapSubmitter;
import com.bo.hooked.mining.view.IMiningView;
import com.bo.hooked.mining.manager.CollectionUtils;
import com.bo.hooked.service.mining.bean.HookeCoinBean;
import com.bo.hooked.service.mining.bean.WalletBean;

import app.AppContext;

import event.EventBus;
import event.EventListener;

import api.MiningApi;

import app.coin.CoinAmountBean;

import converter.WalletConverter;

import presenter.PresenterHolder;

import contract.MiningListener;
import contract.MiningListenerDefaults;
import app.tap.MiningTapPresenter;

import observer.ResultObserver;

/** Mining screen presenter for coin reward logic. */
public class MiningPresenter extends BasePresenter<MiningTapPresenter.Callback>
        implements MiningTapPresenter, MiningListener.Callback, EventListener {

    /** Refresh throttle delay in milliseconds. */
    private static final long REFRESH_THROTTLE_MS = 3 * 1000L;
    /**
     * Set true by the first successful page load and never cleared; it gates the loading dialog,
     * the error view and whether taps earn coins.
     */
    private boolean loaded;
    /**
     * Created in initCalculator after the calculator; its pending taps decide whether a scheduled
     * refresh submits taps or reloads data.
     */
    private TapSubmitter rewardManager;
    private CoinCalculator coinCalculator;

    private Handler handler;
    /**
     * A single Runnable instance, so removeCallbacks in scheduleRefresh can cancel the run posted
     * earlier.
     */
    private Runnable refreshTask = () -> runRefresh();

    /**
     * Register mining listeners.
     */
    private void registerEvents() {
        // Relies on a MiningListener presenter being held by the manager; its ticks then reach
        // onTick below.
        manager.getPresenter(MiningListener.class).addCallback(this);
    }

    /**
     * Register coin update events.
     */
    private void registerCoinUpdates() {
        EventBus.getInstance().register("updateCoin", this);
    }

    /**
     * Notify listeners that mining has started.
     */
    private void notifyStarted() {
        CollectionUtils.forEachList(callbacks, callback -> invokeStart(callback));
    }

    /**
     * Apply updated coin values to cached mining state.
     */
    private void applyCoinUpdate(CoinAmountBean data) {
        // With no cached mining info the whole update is dropped, including the wallet part.
        MiningInfoBean info = manager.getCache().getMiningInfo();
        if (info == null) return;
        // Missing coin beans are created so the amounts always have a holder before saving.
        if (info.getHooke() == null) {
            info.setHooke(new HookeCoinBean());
        }
        info.getHooke().setAmount(data.getTotalCoin());
        info.getHooke().setShowAmount(PriceFormatter.formatTwoDecimals(data.getTotalCoin()));

        if (info.getReward() == null) {
            info.setReward(new HookeCoinBean());
        }
        info.getReward().setAmount(String.valueOf(data.getRewardCoin()));
        info.getReward().setShowAmount(PriceFormatter.formatTwoDecimals(info.getReward().getAmount()));

        // The wallet is saved with false here, while requestWallet saves a freshly fetched wallet
        // with true.
        WalletBean walletBean = manager.getCache().getWallet();
        if (walletBean != null) {
            walletBean.getGoldBalance().setAmount(data.getWalletCoin());
            walletBean.getGoldBalance().setShowAmount(
                    PriceFormatter.formatAmount(context, data.getWalletCoin()));
            WalletConverter.update(walletBean);
            manager.getCache().saveWallet(walletBean, false);
        }
        manager.getCache().saveMiningInfo(info);
    }

    /**
     * Notify listeners that mining has stopped.
     */
    private void notifyStopped() {
        CollectionUtils.forEachList(callbacks, callback -> invokeStop(callback));
    }

    /**
     * Notify listeners that reward logic is ready.
     */
    private void notifyReward() {
        CollectionUtils.forEachList(callbacks, callback -> invokeReward(callback));
    }

    /**
     * Schedule an automatic mining refresh after the throttle delay.
     */
    private void scheduleRefresh() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Removing before posting collapses repeated calls: calls at 0 s and 2 s leave a single
        // run at 5 s.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, REFRESH_THROTTLE_MS);
    }

    /**
     * Hide loading UI.
     */
    private void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * Initialize the coin calculator data source.
     */
    private void initCalculator() {
        coinCalculator = new CoinCalculator(new CoinCallback() {
            @Override
            public void onCoinsAdded(int coins) {
                // Coins the calculator adds become pending taps for the submitter.
                rewardManager.addPending(coins);
            }

            @Override
            public void onAmountChanged(CoinAmountBean amount) {
                applyCoinUpdate(amount);
            }

            @Override
            public void onAccelerateEnd() {
                // When acceleration ends, listeners hear of the state change and pending taps are
                // flushed.
                notifyStarted();
                rewardManager.flush();
            }

            @Override
            public void onStart() {
                // Start hooks this presenter onto the timer ticks and tells listeners to refresh.
                registerEvents();
                notifyReward();
            }

            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onRunningChanged(boolean running) {
                // Every running change detaches from ticks and notifies listeners; only a change
                // to running also schedules the throttled refresh.
                unregisterEvents();
                notifyStopped();
                if (running) {
                    scheduleRefresh();
                }
            }
        });
        // The manager serves as the calculator's data source, so the base attach must have set
        // manager before this runs; the submitter gets the view set there too.
        coinCalculator.setDataSource(manager);
        rewardManager = new TapSubmitter(coinCalculator, view);
    }

    /**
     * Dispatch the start event to a callback.
     */
    private static void invokeStart(Callback callback) {
        callback.onMiningStateChanged();
    }

    /**
     * Dispatch the stop event to a callback.
     */
    private static void invokeStop(Callback callback) {
        callback.onMiningStateChanged();
    }

    /**
     * Dispatch the reward event to a callback.
     */
    private static void invokeReward(Callback callback) {
        callback.onRefresh();
    }

    /**
     * Trigger the scheduled refresh flow.
     */
    private void runRefresh() {
        refreshOrFetch();
    }

    /**
     * Refresh pending rewards or reload mining data.
     */
    private void refreshOrFetch() {
        // Example: with 5 taps still pending, the refresh submits them instead of reloading; with
        // 0 it reloads page data.
        int tapSum = rewardManager.getPendingTaps();
        if (tapSum > 0) {
            rewardManager.submitPending();
        } else {
            loadData();
        }
    }

    /**
     * Remove regular mining listeners.
     */
    private void unregisterEvents() {
        if (manager.getPresenter(MiningListener.class) != null) {
            manager.getPresenter(MiningListener.class).removeCallback(this);
        }
    }

    /**
     * Remove coin update listeners.
     */
    private void unregisterCoinUpdates() {
        EventBus.getInstance().unregister("updateCoin", this);
    }

    /**
     * Show the loading dialog during the first mining load.
     */
    private void showLoadingDialog() {
        // The dialog appears only before the first successful load and only when the user is not
        // logged in.
        if (view != null && !loaded && !AppContext.getInstance().getCommonProvider().isLogin()) {
            view.showLoading();
        }
    }

    /**
     * Apply fetched mining page data.
     */
    private void applyPageData(MiningPageDataBean data) {
        // The calculator gets the config and mining response first, then the cache stores the
        // whole page and the submitter takes its tap count from the response.
        coinCalculator.update(data.getMiningConfig(), data.getMiningResp());
        manager.getCache().savePageData(data);
        rewardManager.setTapCountFromInfo(data.getMiningResp());
    }

    @Override
    public void onTick(int coins) {
        coinCalculator.tick();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadData() {
        loadMiningData(null);
    }

    @Override
    public WalletBean getWallet() {
        return manager.getCache().getWallet();
    }

    /**
     * Load mining page data from the backend.
     */
    public void loadMiningData(FinishCallback callback) {
        showLoadingDialog();
        if (view != null) {
            if (view instanceof IMiningView) {
                ((IMiningView) view).showContent();
            }
        }
        // The request body is empty; results come back through the shared io-to-main transformer.
        MiningApi.getInstance().requestMiningData(RequestParamBuilder.buildEmptyBody())
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(null))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<MiningPageDataBean>(null) {

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // Error UI is handled only before the first success; later failures reach
                        // only the finish callback.
                        if (!loaded && MiningPresenter.this.view != null) {
                            hideLoading();
                            // An ApiException hides loading without switching the view to its
                            // error state.
                            if (!(e instanceof ApiException)) {
                                if (MiningPresenter.this.view instanceof IMiningView) {
                                    ((IMiningView) MiningPresenter.this.view).showError();
                                }
                            }
                            e.printStackTrace();
                        }
                        // The finish callback runs on failure too, so refresh still requests the
                        // wallet after a failed load.
                        if (callback != null) {
                            callback.onFinish();
                        }
                        return true;
                    }

                    @Override
                    protected void onSuccess(MiningPageDataBean pageDataBean) {
                        if (!loaded) {
                            loaded = true;
                            hideLoading();
                        }
                        try {
                            // Errors while applying the data are caught and printed, and the
                            // finish callback still runs.
                            applyPageData(pageDataBean);
                        } catch (final Throwable throwable) {
                            if (!loaded) {
                                hideLoading();
                            }
                            throwable.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }

                });
    }

    /**
     * Callback used to finish a refresh flow.
     */
    private interface FinishCallback {
        void onFinish();
    }

    /**
     * This getter and the ones below read live values from the calculator or the submitter, so
     * they need attach to have run initCalculator.
     */
    @Override
    public double getCoinValue() {
        return coinCalculator.getAccelerate();
    }

    @Override
    public void attach(BaseView baseView, PresenterHolder presenterHolder) {
        // The base attach must run first because initCalculator reads manager and view.
        super.attach(baseView, presenterHolder);
        initCalculator();
        registerCoinUpdates();
    }

    @Override
    public int getCoinCount() {
        return coinCalculator.getTapAccumulate();
    }

    @Override
    public void onEventUpdate(String key, Object obj) {
        // Any "updateCoin" event triggers a full refresh, whatever the key or payload.
        refresh();
    }

    @Override
    public boolean isRunning() {
        return coinCalculator.isRunning();
    }

    @Override
    public int getPendingCount() {
        return rewardManager.getTapSinceCheck();
    }

    @Override
    public void refresh() {
        // The wallet request follows the page load whether it succeeded or failed.
        loadMiningData(new FinishCallback() {
            @Override
            public void onFinish() {
                requestWallet();
            }
        });
    }

    @Override
    public int getCoinReward(int taps) {
        // Example: before the first load, or while canEarn is false, any number of taps earns 0.
        if (isLoaded() && coinCalculator.canEarn()) {
            return rewardManager.onTap(taps);
        }
        return 0;
    }

    @Override
    public int getCoinProgress() {
        return coinCalculator.getAccelCountDown();
    }

    @Override
    public void onDestroy() {
        // Detaches from ticks and the event bus before the base clears the view.
        unregisterEvents();
        unregisterCoinUpdates();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Replaces the base pause handling without calling it; forced updates are switched off and
        // pending taps are submitted.
        coinCalculator.setForceUpdate(false);
        rewardManager.submitPending();
    }

    @Override
    public void onResume() {
        // Forced updates are on while visible; resume also reloads page data and then the wallet.
        coinCalculator.setForceUpdate(true);
        refresh();
    }

    /**
     * Request the latest wallet balance.
     */
    @Override
    public void requestWallet() {
        MiningApi.getInstance().requestWallet()
                .compose(RxJavaUtils.ioToMainScheduler())
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<GoldBean>(null) {
                    @Override
                    protected void onSuccess(GoldBean bean) {
                        if (bean != null) {
                            WalletBean walletBean = WalletConverter.toWallet(bean);
                            // The fetched wallet is cached with true and handed to the calculator;
                            // failures are absorbed by returning true.
                            manager.getCache().saveWallet(walletBean, true);
                            coinCalculator.onWalletUpdated(walletBean);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return true;
                    }
                });
    }

    @Override
    public void notifyChanged() {
        // Minute notices from the timer presenter are delegated to MiningListenerDefaults.
        MiningListenerDefaults.notifyChanged(this);
    }
}
