/*
 * One presenter serves two kinds of view and checks the attached view's type in every callback. An
 * IMintView gets the mint list from requestMintInfo; an IMintDialogView gets the mint result from
 * startMint and the progress ticks from onSpinStarted. Requests go through MiningApi as signed
 * bodies, are unwrapped, moved to the main thread and bound to the view's lifecycle. The mintDone
 * flag links the request and the progress: the ticker stops at 100 only after the request has
 * succeeded. Detaching stops the ticker.
 */
package s4;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.mining.api.beans.MintInfoBean;
import com.bo.hooked.mining.view.IMintDialogView;
import com.bo.hooked.mining.view.IMintView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.MiningApi;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import observer.ResultObserver;

/**
 * Presenter of the mint tools screen (IMintView: loads the mint list) and of its mint dialog
 * (IMintDialogView: sends the mint and paces the dialog's progress until the server answers).
 */
public class MintPresenter extends BasePresenter<BaseView> {

    /**
     * Set to false when a mint starts and to true when it succeeds. The progress ticker reads it
     * to decide when it may stop.
     */
    private boolean mintDone;
    /**
     * The running 20 ms progress subscription, or null.
     */
    private Disposable progressTicker;

    public void requestMintInfo() {
        // A signed body with no extra params.
        MiningApi.getInstance().requestMintInfo(RequestParamBuilder.buildSignedBody(null))
                .map(RxJavaUtils.<MintInfoBean>unwrapResult())
                .compose(RxJavaUtils.<MintInfoBean>ioToMainScheduler())
                .compose(RxJavaUtils.<MintInfoBean>bindLifecycle(getView()))
                .subscribe(new ResultObserver<MintInfoBean>(getView()) {
                    @Override
                    protected void onSuccess(MintInfoBean mintInfoBean) {
                        // The instanceof check also fails for a null view or a dialog view, so
                        // those get nothing.
                        if (getView() instanceof IMintView) {
                            ((IMintView) getView()).hideLoading2();
                            ((IMintView) getView()).showMintInfo(mintInfoBean);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        if (getView() instanceof IMintView) {
                            ((IMintView) getView()).hideLoading2();
                            ((IMintView) getView()).showMintError();
                        }
                        return false;
                    }
                });
    }

    /**
     * Mints the tool of the given type; the dialog is told once the server has done it.
     */
    public void startMint(String type) {
        // Cleared first, so a flag left true by an earlier mint cannot let the ticker stop before
        // this mint succeeds.
        mintDone = false;
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        MiningApi.getInstance().submitMint(RequestParamBuilder.buildSignedBody(params))
                .map(RxJavaUtils.<Object>unwrapResult())
                .compose(RxJavaUtils.<Object>ioToMainScheduler())
                .compose(RxJavaUtils.<Object>bindLifecycle(getView()))
                .subscribe(new ResultObserver<Object>(getView()) {
                    @Override
                    protected void onSuccess(Object o) {
                        mintDone = true;
                        if (getView() instanceof IMintDialogView) {
                            ((IMintDialogView) getView()).onMintDone();
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // A failed mint stops the progress at once and closes the dialog, instead
                        // of leaving it repeating 100.
                        stopProgress();
                        if (getView() instanceof IMintDialogView) {
                            ((IMintDialogView) getView()).dismiss();
                        }
                        return false;
                    }
                });
    }

    /**
     * Moves the dialog's progress one step every 20 ms up to 100, and keeps repeating 100 until
     * the mint is done and that 100 has been shown.
     */
    public void onSpinStarted() {
        // Stops any earlier ticker, so only one drives the dialog.
        stopProgress();
        progressTicker = Observable.interval(20, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        // tick counts from 0, so progress runs 1, 2, … 100. It reaches 100 on the
                        // hundredth tick, about 2 seconds in, and stays there.
                        int progress = (int) Math.min(100, tick + 1);
                        // Example: if the mint succeeds after 1.2 s, the ticker stops right after
                        // showing 100. If it succeeds after 3 s, 100 repeats every 20 ms until the
                        // first tick after mintDone is set.
                        boolean last = progress >= 100 && mintDone;
                        if (getView() instanceof IMintDialogView) {
                            ((IMintDialogView) getView()).onProgress(progress);
                        }
                        // The ticker also stops once the view is gone, so it does not outlive its
                        // dialog.
                        if (last || getView() == null) {
                            stopProgress();
                        }
                    }
                });
    }

    private void stopProgress() {
        if (progressTicker != null) {
            progressTicker.dispose();
            progressTicker = null;
        }
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        stopProgress();
    }
}
