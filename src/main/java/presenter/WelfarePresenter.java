/*
 * Fetches the welfare entrance config through MiningApi and passes the unwrapped bean to the
 * entrance binding. The stream is scheduled and bound to the binding's lifecycle first.
 */
package presenter;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.mining.api.beans.WelfareEntranceBean;
import com.bo.hooked.mining.ui.binding.WelfareEntranceBinding;

import api.MiningApi;
import observer.ResultObserver;

/** Loads the welfare entrance (/hooked-activity/welfare/config) shown on the mining page. */
public class WelfarePresenter extends BasePresenter<WelfareEntranceBinding> {

    public void refresh() {
        MiningApi.getInstance().requestWelfare()
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<WelfareEntranceBean>(null) {
                    @Override
                    protected void onSuccess(WelfareEntranceBean bean) {
                        // The view check guards against a result that arrives after the binding is
                        // gone.
                        if (getView() != null) {
                            getView().setWelfareBean(bean);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return true;
                    }
                });
    }
}
