/*
 * Fetches the answer page's info with a signed request body built from null params. It unwraps the
 * result, moves it off the main thread and back, ties it to the view's lifecycle and shows it on
 * the view.
 */
package presenter;

import com.bo.hooked.answer.api.bean.AnswerInfoBean;
import com.bo.hooked.answer.view.IAnswerView;
import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;

import app.network.ApiClient;
import observer.ResultObserver;

/**
 * Presenter of the answer (quiz) page: loads its banner and exam sessions.
 */
public class AnswerPresenter extends BasePresenter<IAnswerView> {

    public void loadData() {
        ApiClient.getApi().requestAirdropInfo(RequestParamBuilder.buildSignedBody(null))
                .map(RxJavaUtils.<AnswerInfoBean>unwrapResult())
                .compose(RxJavaUtils.<AnswerInfoBean>ioToMainScheduler())
                .compose(RxJavaUtils.<AnswerInfoBean>bindLifecycle(getView()))
                .subscribe(new ResultObserver<AnswerInfoBean>(getView()) {
                    @Override
                    protected void onSuccess(AnswerInfoBean answerInfoBean) {
                        if (getView() != null) {
                            getView().showAnswerInfo(answerInfoBean);
                        }
                    }
                });
    }
}
