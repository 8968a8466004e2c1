/*
 * Drives account deletion: one call fetches the deletion notice shown before confirming, the other
 * asks the server to delete the account. Both requests are moved from io to the main thread, bound
 * to the view lifecycle and show a loading dialog with default parameters. Outcomes reach the view
 * as deletion tips, a server message shown as text, or a load error.
 */
package mine.presenter;

import android.text.TextUtils;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.mine.api.beans.DelAccDescBean;
import com.bo.hooked.mine.api.beans.DelAccResBean;
import com.bo.hooked.mine.view.IDelAccountView;

import api.MineApi;
import observer.ResultObserver;

public class DelAccountPresenter extends BasePresenter<IDelAccountView> {

    public DelAccountPresenter() {
    }


    public void deleteAccount() {
        MineApi.getInstance().delAccount()
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .compose(RxJavaUtils.bindLoading(getView(), new LoadingDialogParam()))
                .subscribe(new ResultObserver<ApiResult>(getView()) {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        // Success shows the deletion tips; otherwise the server message is shown
                        // as text only when it is non-empty and a view is still attached.
                        if (result != null && result.isSuccess()) {
                            getView().showDeleteAccountTips();
                        } else {

                            if (!TextUtils.isEmpty(result.getMessage()) && getView() != null) {
                                getView().getDialogProvider().showText(result.getMessage());
                            }
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // Returns false without acting, unlike loadDeleteDescription, which
                        // reports the error to the view.
                        return false;
                    }
                });
    }

    public void loadDeleteDescription() {
        MineApi.getInstance().getDelDesc()
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .compose(RxJavaUtils.bindLoading(getView(), new LoadingDialogParam()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<DelAccResBean>(getView()) {
                    @Override
                    protected void onSuccess(DelAccResBean bean) {
                        // The payload carries the description as a JSON string in its dict value,
                        // parsed here into DelAccDescBean before display.
                        DelAccDescBean destBean = JsonUtils.fromJson(bean.getDictValue(), DelAccDescBean.class);
                        getView().showAccountDescription(destBean);
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // A failed load tells the view to show its error state before returning
                        // false.
                        getView().showLoadError();
                        return false;
                    }
                });
    }
}
