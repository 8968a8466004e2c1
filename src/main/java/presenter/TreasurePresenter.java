/*
 * Loads the treasure activity entrance through MiningApi and binds the unwrapped bean into the
 * card binding. The stream is scheduled and tied to the binding's lifecycle before unwrapping.
 */
package presenter;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.mining.api.beans.TreasureActivityBean;
import com.bo.hooked.mining.ui.binding.TreasureActivityBinding;

import api.MiningApi;
import observer.ResultObserver;

/** Loads the treasure entrance (/hooked-activity/treasure/entrance) for the mining page's card. */
public class TreasurePresenter extends BasePresenter<TreasureActivityBinding> {

    public void refresh() {
        MiningApi.getInstance().requestActivity()
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<TreasureActivityBean>(null) {
                    @Override
                    protected void onSuccess(TreasureActivityBean bean) {
                        // Checked again because the binding may have been detached by the time the
                        // result arrives.
                        if (getView() != null) {
                            getView().bindActivity(bean);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return true;
                    }
                });
    }
}
