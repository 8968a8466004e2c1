/*
 * Presenter that fetches invite slides, moves the work to IO and the results to the main thread,
 * and ties the subscription to the view's lifecycle. It unwraps the list from the API result and
 * passes it to the view.
 */
package share.invite;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.share.api.beans.InviteSlideBean;
import com.bo.hooked.share.view.IQRCodeView;

import java.util.List;

import observer.ResultObserver;

import share.network.ApiHolder;

public class InvitePresenter extends BasePresenter<IQRCodeView> {

    public void loadInvites() {
        ApiHolder.getApi()
                .requestInviteData()
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.<InviteSlideBean>unwrapListResult())
                .subscribe(new ResultObserver<List<InviteSlideBean>>(getView()) {
                    @Override
                    protected void onSuccess(List<InviteSlideBean> inviteSlideBeans) {
                        InvitePresenter.this.getView().showInviteSlides(inviteSlideBeans);
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // Returns false from the failure hook and does nothing else for a failed
                        // load.
                        return false;
                    }
                });
    }

}
