/*
 * Drives the withdraw screen. loadWithdrawInfo fetches the configuration, keeps and shows it, and
 * through hasRewardVideo decides whether a rewarded-video ad must come before a withdrawal.
 * withdrawWithAd either submits at once or first shows the "WithdrawRewardVideoAd" placement and
 * submits once that ad loads or fails. submitWithdraw sends the payee details as a signed request
 * behind a non-cancellable loading dialog and shows the result or an error text.
 */
package app.wallet.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.advert.service.bean.IdsBean;
import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.wallet.R;
import com.bo.hooked.wallet.api.bean.WithdrawIDBean;
import com.bo.hooked.wallet.api.bean.WithdrawResultBean;
import com.bo.hooked.wallet.view.IWithdrawIDView;

import java.util.HashMap;
import java.util.Map;

import ad.AdListener;
import ad.AdListeners;

import walletapi.WalletApi;

import locator.ServiceLocator;

import observer.ResultObserver;

/** Presenter for the withdraw flow. */
public class WithdrawPresenter extends BasePresenter<IWithdrawIDView> {
    /**
     * Null until loadWithdrawInfo succeeds, so until then no video is required.
     */
    private WithdrawIDBean withdrawInfo;

    /** Return true when a rewarded video is required before withdrawal. */
    public boolean hasRewardVideo() {
        // Example: before the configuration arrives this returns false and withdrawWithAd submits
        // at once.
        return withdrawInfo != null && NumberUtils.isEnabled(withdrawInfo.getVideo());
    }

    /**
     * Load the withdrawal configuration.
     */
    public void loadWithdrawInfo() {
        WalletApi.getInstance().getWithdrawInfo(RequestParamBuilder.buildEmptyBody())
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .compose(RxJavaUtils.bindLoading(getView(), new LoadingDialogParam()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<WithdrawIDBean>(getView()) {
                    @Override
                    protected void onSuccess(WithdrawIDBean idBean) {
                        withdrawInfo = idBean;
                        if (WithdrawPresenter.this.getView() != null) {
                            WithdrawPresenter.this.getView().showWithdrawId(idBean);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // Returns false here, while every other failure handler in this presenter
                        // returns true.
                        return false;
                    }
                });
    }

    /** Submit withdrawal, optionally after watching the rewarded-video placement. */
    public void withdrawWithAd(Activity activity,
                               String cashCard,
                               String payPlatform,
                               String payType,
                               String payeeAccount,
                               String payeeName) {
        // Without a required video the request goes out immediately, even with a null activity.
        if (!hasRewardVideo()) {
            submitWithdraw(cashCard, payPlatform, payType, payeeAccount, payeeName);
            return;
        }

        // A required video with no activity ends the call with no request and no message.
        if (activity == null) {
            return;
        }

        ServiceLocator.getInstance()
                .getService(IAdService.class)
                .showAd(activity, "WithdrawRewardVideoAd", new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Submission fires when the ad loads or fails, and only while a view is
                        // still attached, so a failed ad does not block the withdrawal.
                        if (WithdrawPresenter.this.getView() != null) {
                            submitWithdraw(cashCard, payPlatform, payType, payeeAccount, payeeName);
                        }
                    }

                    @Override
                    public void onAdFailed(Throwable throwable) {
                        if (WithdrawPresenter.this.getView() != null) {
                            submitWithdraw(cashCard, payPlatform, payType, payeeAccount, payeeName);
                        }
                    }

                    @Override
                    public void onAdShown(IdsBean idsBean) {
                        // Shown, clicked, dismissed and closed events are forwarded to AdListeners
                        // together with this listener.
                        AdListeners.notifyShown(this, idsBean);
                    }

                    @Override
                    public void onAdClicked(IdsBean idsBean) {
                        AdListeners.notifyClicked(this, idsBean);
                    }

                    @Override
                    public void onAdDismissed(IdsBean idsBean) {
                        AdListeners.notifyDismissed(this, idsBean);
                    }

                    @Override
                    public void onAdRewarded(IdsBean idsBean, boolean valid) {
                    }

                    @Override
                    public void onAdClosed() {
                        AdListeners.notifyClosed(this);
                    }

                    @Override
                    public void onAdEvent(IdsBean idsBean, String eventName, Object payload) {
                    }
                });
    }

    public void submitWithdraw(String cashCard,
                               String payPlatform,
                               String payType,
                               String payeeAccount,
                               String payeeName) {
        Map<String, String> map = new HashMap<>();
        map.put("cashCard", cashCard);
        map.put("payPlatform", payPlatform);
        map.put("payType", payType);
        map.put("payeeAccount", payeeAccount);
        map.put("payeeName", payeeName);
        // Every request carries a fixed type of "1" along with the five payee fields, passed as
        // given.
        map.put("type", "1");

        WalletApi.getInstance().withdrawToWallet(RequestParamBuilder.buildSignedBody(map))
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .compose(RxJavaUtils.bindLoading(getView(), new LoadingDialogParam().setCancelable(false)))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<WithdrawResultBean>(getView()) {
                    @Override
                    protected boolean onFailure(Throwable throwable) {
                        // With no view attached the failure is absorbed without any message.
                        if (WithdrawPresenter.this.getView() == null) {
                            return true;
                        }

                        // Falls back to the common load-fail text when the error has no message.
                        String message = (throwable != null && !TextUtils.isEmpty(throwable.getMessage()))
                                ? throwable.getMessage()
                                : WithdrawPresenter.this.getView().getViewContext().getString(R.string.common_load_fail_tips);
                        WithdrawPresenter.this.getView().getDialogProvider().showText(message);
                        return true;
                    }

                    @Override
                    protected void onSuccess(WithdrawResultBean resultBean) {
                        // The result is shown only when a view is still attached.
                        if (WithdrawPresenter.this.getView() != null) {
                            WithdrawPresenter.this.getView().showWithdrawResult(resultBean);
                        }
                    }
                });
    }
}
