/*
 * Loads the support center entries from the server and hands the list to the view. The request is
 * moved from io to the main thread, bound to the view lifecycle and shows a cancelable loading
 * dialog. onFailure returns false and does nothing else.
 */
package mine.presenter;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.mine.api.beans.SupportCenterBean;
import com.bo.hooked.mine.view.ISupportView;

import api.MineApi;
import observer.ResultObserver;

import java.util.List;

public class SupportCenterPresenter extends BasePresenter<ISupportView> {
    public SupportCenterPresenter() {
    }

    public void loadSupportData() {
        MineApi.getInstance().requestSupportData()
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .compose(RxJavaUtils.bindLoading(getView(), new LoadingDialogParam().setCancelable(true)))
                .map(RxJavaUtils.unwrapListResult())
                .subscribe(new ResultObserver<List<SupportCenterBean>>(getView()) {
                    @Override
                    protected void onSuccess(List<SupportCenterBean> supportCenterBeans) {
                        getView().showSupportCenters(supportCenterBeans);
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

}
