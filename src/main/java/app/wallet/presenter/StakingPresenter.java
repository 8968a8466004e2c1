/*
 * Keeps the staking vault on screen and grows its yield locally between server loads. Each vault
 * response from load, deposit or withdraw goes through applyVault, which resets both counters and
 * starts a one-second timer if none runs. Every tick counts toward a silent reload every
 * refreshInterval seconds and toward the seconds of yield accrued since the last visible change.
 * Deposit and withdraw send signed requests and ask the mining service to update coins on success;
 * reset stops the timer and clears the counters.
 */
package app.wallet.presenter;

import android.text.TextUtils;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.util.PriceFormatter;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.service.mining.IMiningService;
import com.bo.hooked.wallet.R;
import com.bo.hooked.wallet.api.bean.StakingVaultBean;
import com.bo.hooked.wallet.view.IStakingView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import walletapi.WalletApi;

import locator.ServiceLocator;

import observer.ResultObserver;

import io.reactivex.functions.Consumer;

import app.navigation.Router;

/** Presenter for staking state and actions. */
public class StakingPresenter extends BasePresenter<IStakingView> {
    /** Refresh vault state every 30 seconds. */
    private int refreshInterval = 30;
    /**
     * Seconds since the last reload or vault update; reaching refreshInterval triggers a silent
     * loadStake.
     */
    private int refreshCounter;
    /**
     * Yield accrues only when the staked gold is greater than this amount.
     */
    private String minStakingAmount = "10000";
    /**
     * Seconds since the yield last changed visibly; accrueYield multiplies by it, so small gains
     * add up instead of being lost to rounding.
     */
    private int yieldCounter;
    private StakingVaultBean stakingVault;
    /**
     * 31,536,000 seconds, a 365-day year, used to turn the annual rate into a per-second rate.
     */
    private long secondsPerYear = 60 * 60 * 24 * 365L;
    /**
     * Becomes true after the first successful load; until then a failed load shows the error
     * state.
     */
    private boolean loaded = false;
    private Disposable timerSubscription;

    private void applyVault(StakingVaultBean vault) {
        this.stakingVault = vault;
        resetRefreshCounter();
        resetYieldCounter();
        getView().showVault(vault);

        // A running timer is kept, so repeated updates do not restart it; after reset the field is
        // null and the next vault starts a new one.
        if (timerSubscription == null) {
            startTimer();
        }
    }

    /**
     * Start the staking refresh timer.
     */
    private void startTimer() {
        stopTimer();
        timerSubscription = Observable.interval(1, 1, TimeUnit.SECONDS)
                .compose(RxJavaUtils.ioToMainScheduler())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Both counters rise before onTick reads them, so the first tick accrues
                        // for 1 second.
                        refreshCounter++;
                        yieldCounter++;
                        onTick();
                    }
                });
    }

    /**
     * Accrue staking yield for the elapsed time.
     */
    private void accrueYield(String second) {
        if (stakingVault == null) {
            return;
        }
        String staking = stakingVault.getStakingGold();
        // Example: a stake of 10000 or less earns nothing locally.
        if (PriceFormatter.isLessOrEqual(staking, minStakingAmount)) {
            return;
        }
        double apy = getApy();
        // A zero or negative rate, including a missing APY, stops accrual.
        if (apy <= 0) {
            return;
        }

        // Same lock as resetYieldCounter, so the yield update and the counter reset happen as one
        // step.
        synchronized (this) {
            String delta = PriceFormatter.multiply(stakingVault.getStakingGold(), String.valueOf(apy));
            delta = PriceFormatter.multiply(delta, second);
            // Example: staking 20000 at 5% gives 20000 × 0.05 × seconds / 31536000; after 1 second
            // that is about 0.00003, too small to register at the 2 digits requested, so the
            // seconds keep adding up until the gain shows.
            delta = PriceFormatter.divide(delta, String.valueOf(secondsPerYear), 2);
            String old = stakingVault.getYieldGold();
            String newYield = PriceFormatter.add(delta, old);
            // Only a visible change updates the vault and the view and restarts the seconds count.
            if (!PriceFormatter.equal(newYield, old)) {
                stakingVault.setYieldGold(newYield);
                getView().updateYield(newYield);
                resetYieldCounter();
            }
        }
    }

    /**
     * Refresh state for one elapsed second.
     */
    private void onTick() {
        // Example: with the default interval the vault reloads about every 30 seconds unless a
        // vault update resets the counter first.
        if (refreshCounter >= refreshInterval) {
            loadStake(false);
            resetRefreshCounter();
        }
        String seconds = String.valueOf(yieldCounter);
        accrueYield(seconds);
    }

    /**
     * Return the APY ratio used for yield calculation.
     */
    private double getApy() {
        if (stakingVault == null || TextUtils.isEmpty(stakingVault.getAnnualAPY())) {
            return 0;
        }
        // APY is read as a percentage, so "5" becomes 0.05.
        return NumberUtils.toDoubleSafe(stakingVault.getAnnualAPY()) / 100;
    }

    /**
     * Hide loading UI when the presenter started the request.
     */
    private void hideLoadingIf(boolean showLoading) {
        // Hides only what loadStake showed, which happens when it was called with true.
        if (showLoading && getView() != null) {
            getView().getTipProvider().hideLoading();
        }
    }

    /**
     * Stop the refresh timer.
     */
    private void stopTimer() {
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        // Cleared even when already disposed, so applyVault will start a fresh timer.
        timerSubscription = null;
    }

    /**
     * Reset the refresh-interval counter.
     */
    private void resetRefreshCounter() {
        refreshCounter = 0;
    }

    /**
     * Reset the yield counter in a thread-safe way.
     */
    private void resetYieldCounter() {
        synchronized (this) {
            yieldCounter = 0;
        }
    }

    /**
     * Withdraw staked golds.
     */
    public void withdraw(String amount) {
        Map<String, String> map = new HashMap<>();
        map.put("type", amount);
        // Signed request bound to the view's lifecycle and loading dialog; a failure with a
        // message shows it as dialog text.
        WalletApi.getInstance().withdrawGolds(RequestParamBuilder.buildSignedBody(map))
                .compose(RxJavaUtils.ioToMainScheduler()).compose(RxJavaUtils.bindLifecycle(getView()))
                .compose(RxJavaUtils.bindLoading(getView(), new LoadingDialogParam()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<StakingVaultBean>(getView()) {
                    @Override
                    protected boolean onFailure(Throwable throwable) {
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                            StakingPresenter.this.getView().getDialogProvider().showText(throwable.getMessage());
                        }
                        return true;
                    }

                    @Override
                    protected void onSuccess(StakingVaultBean vaultBean) {
                        applyVault(vaultBean);
                        // On success the new vault is applied before the view reports the
                        // withdrawn gold, and the mining service is asked to update coins.
                        StakingPresenter.this.getView().onWithdrawSuccess(vaultBean.getWithdrawGold());
                        ServiceLocator.getInstance().getService(IMiningService.class).updateCoin();
                    }
                });
    }

    public void deposit(String amount) {
        // Empty amounts and amounts of zero or below get a tip and no request.
        if (TextUtils.isEmpty(amount)
                || PriceFormatter.isLessOrEqual(amount, "0")
                || PriceFormatter.equal(amount, "0")) {
            getView().getDialogProvider().showResource(R.string.wallet_stake_deposit_tips_amount_empty);
            return;
        }

        // Example: with 500 available, 600 shows the over-limit tip; the check is skipped when no
        // vault has loaded yet.
        if (stakingVault != null && PriceFormatter.greater(amount,
                stakingVault.getAvailableStakingGold())) {
            getView().getDialogProvider().showResource(R.string.wallet_stake_deposit_tips_amount_over);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("gold", amount);
        WalletApi.getInstance().depositGolds(RequestParamBuilder.buildSignedBody(map))
                .compose(RxJavaUtils.ioToMainScheduler()).compose(RxJavaUtils.bindLifecycle(getView()))
                .compose(RxJavaUtils.bindLoading(getView(), new LoadingDialogParam()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<StakingVaultBean>(getView()) {
                    @Override
                    protected boolean onFailure(Throwable throwable) {
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                            StakingPresenter.this.getView().getDialogProvider().showText(throwable.getMessage());
                        }
                        return true;
                    }

                    @Override
                    protected void onSuccess(StakingVaultBean vaultBean) {
                        applyVault(vaultBean);
                    StakingPresenter.this.getView().onDepositSuccess(amount);
                        ServiceLocator.getInstance().getService(IMiningService.class).updateCoin();
                    }
                });
    }

    public void loadStake(boolean isShow) {
        if (isShow) {
            // Subscribing to the view's loading events shows the dialog; hideLoadingIf closes it
            // when the request ends.
            getView().getTipProvider().loadingEvents(new LoadingDialogParam()).subscribe();
        }
        WalletApi.getInstance().getStake()
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<StakingVaultBean>(getView()) {

                    @Override
                    protected boolean onFailure(Throwable throwable) {
                        hideLoadingIf(isShow);
                        // Error state appears only before the first success; later failures leave
                        // the last vault on screen.
                        if (!loaded && StakingPresenter.this.getView() != null) {
                            StakingPresenter.this.getView().showError();
                        }
                        return true;
                    }

                    @Override
                    protected void onSuccess(StakingVaultBean vaultBean) {
                        // The result is dropped when the view is gone, so no timer starts for a
                        // detached view.
                        if (StakingPresenter.this.getView() == null) {
                            return;
                        }

                        applyVault(vaultBean);
                        hideLoadingIf(isShow);

                        if (!loaded) {
                            loaded = true;
                        }
                    }

                });
    }

    public StakingVaultBean getVault() {
        return stakingVault;
    }

    public void openDetail() {
        // Does nothing without a vault or a detail URL.
        if (stakingVault == null || TextUtils.isEmpty(stakingVault.getDetailTargetUrl())) {
            return;
        }
        new Router(getView().getViewContext()).openByPrefix(stakingVault.getDetailTargetUrl());
    }

    public void reset() {
        // Stops local accrual and clears both counters; the next vault update restarts the timer.
        stopTimer();
        resetRefreshCounter();
        resetYieldCounter();
    }
}
