/*
 * Requests the right float entrance through MiningApi and hands the unwrapped bean to the binding.
 * The stream is scheduled and bound to the binding's lifecycle before unwrapping.
 */
package presenter;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.mining.api.beans.RightFloatBean;
import com.bo.hooked.mining.ui.binding.RightFloatBinding;

import api.MiningApi;
import observer.ResultObserver;

/** Loads the right float entrance (/hooked-center/sys/dict/entrance) for the mining page. */
public class FloatPresenter extends BasePresenter<RightFloatBinding> {

    public void refresh() {
        MiningApi.getInstance().requestRightFloat()
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<RightFloatBean>(null) {
                    @Override
                    protected void onSuccess(RightFloatBean bean) {
                        // The binding may be gone by the time the result arrives.
                        if (getView() != null) {
                            getView().setFloatBean(bean);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return true;
                    }
                });
    }
}
