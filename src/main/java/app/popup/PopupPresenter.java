/*
 * Requests popup data from the server and hands it to the attached view for display. Each public
 * method puts a single code into a signed request body and runs the call through the shared
 * scheduler, lifecycle and unwrap transformers. On success the view receives the code, the
 * unwrapped PopupBean and the caller's callback; on failure only the callback's onFail is invoked.
 * The two methods differ only in the key the code is sent under and the endpoint called.
 */
package app.popup;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.dialog.core.IPopupView;
import com.bo.hooked.service.dialog.bean.PopupBean;

import java.util.HashMap;
import java.util.Map;

import observer.ResultObserver;
import app.popup.api.PopupApi;
import popup.PopupCallback;

public class PopupPresenter extends BasePresenter<IPopupView> {

    /**
     * Sends the code as "popupCode" to the mining popup endpoint. The callback may be null, in
     * which case a failure passes silently.
     */
    public void requestMiningPopup(String code, PopupCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("popupCode", code);

        PopupApi.getInstance().getMiningPopup(RequestParamBuilder.buildSignedBody(params))
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<PopupBean>(getView()) {
                    @Override
                    protected void onSuccess(PopupBean data) {
                        // The view may have been detached by the time the response arrives; the
                        // data is then dropped and the callback is not called at all.
                        if (PopupPresenter.this.getView() != null) {
                            PopupPresenter.this.getView().showPopup(code, data, callback);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        if (callback != null) {
                            callback.onFail();
                        }
                        return true;
                    }
                });
    }

    /**
     * Sends the code as "pageCode" to the general popup endpoint and otherwise behaves like
     * requestMiningPopup.
     */
    public void requestPopup(String code, PopupCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageCode", code);

        PopupApi.getInstance().getPopup(RequestParamBuilder.buildSignedBody(params))
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<PopupBean>(getView()) {
                    @Override
                    protected void onSuccess(PopupBean data) {
                        if (PopupPresenter.this.getView() != null) {
                            PopupPresenter.this.getView().showPopup(code, data, callback);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        if (callback != null) {
                            callback.onFail();
                        }
                        return true;
                    }
                });
    }
}
