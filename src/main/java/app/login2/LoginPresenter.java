/*
 * Signs a third-party access token into a request body and sends it on the IO scheduler. The reply
 * is handled on the main thread, bound to the view's lifecycle and shown under a cancelable
 * loading dialog. A successful reply is unwrapped into the user's info, which is cached, announced
 * to the view, stored as common report params and followed by a login event. A failure passes the
 * error message to the view.
 */
package app.login2;

import com.bo.hooked.account.login.LoginType;
import com.bo.hooked.account.ui.activity.login.ILoginView;
import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.bo.hooked.common.util.EmulatorUtils;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.report.spi.bean.EventMode;
import com.bo.hooked.report.spi.bean.ReportPlatform;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.account.bean.UserInfoBean;

import api.ApiHolder;
import app.user.UserInfoManager;
import report.events.EventFactory;
import locator.ServiceLocator;
import observer.ResultObserver;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BasePresenter<ILoginView> {

    /**
     * Builds the event from the login type and the emulator flag, adds a second reporting
     * platform, and hands it to the report service; it is called only from the success path.
     */
    private void reportLoginEvent(LoginType type) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginType", type.getType());
        params.put("isEmulator", EmulatorUtils.getEmulatorFlag());
        EventMode event = EventFactory.createAppEvent("app_666", params);
        event.addPlatform(ReportPlatform.ADJUST).setAdjustId("");

        ServiceLocator.getInstance().get(IReportService.class).reportEvent(event);
    }

    public void loginWithThirdParty(String accessToken, LoginType type) {
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        // The source field sends the login type's value as text next to the token.
        map.put("source", String.valueOf(type.getType()));

        ApiHolder.getApi().thirdLogin(RequestParamBuilder.buildSignedBody(map))
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .compose(RxJavaUtils.bindLoading(getView(), new LoadingDialogParam().setCancelable(true)))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<UserInfoBean>(getView()) {
                    @Override
                    protected boolean onFailure(Throwable e) {
                        LoginPresenter.this.getView().onLoginFailed(e.getMessage());
                        return false;
                    }

                    @Override
                    protected void onSuccess(UserInfoBean bean) {
                        // Caching runs before onLoginSuccess, and the user id and invite code are
                        // set as common params before reportLoginEvent runs.
                        UserInfoManager.getInstance().cacheUserInfo(bean);
                        LoginPresenter.this.getView().onLoginSuccess();
                        ServiceLocator.getInstance().get(IReportService.class).putCommonParam("hk_user_id", bean.getUserId());
                        ServiceLocator.getInstance().get(IReportService.class).putCommonParam("inviteCode", bean.getInviteCode());

                        reportLoginEvent(type);
                    }
                });
    }
}
