package app.login2;

import com.bo.hooked.account.login.LoginType;
import com.bo.hooked.account.ui.activity.login.ILoginView;
import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.bo.hooked.common.util.DeviceUtils;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.report.spi.bean.EventMode;
import com.bo.hooked.report.spi.bean.ReportPlatform;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.account.bean.UserInfoBean;

import accountapi.AccountApiHolder;
import app.user.UserInfoManager;
import event.EventFactory;
import locator.ServiceLocator;
import observer.ResultObserver;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter extends BasePresenter<ILoginView> {

    private void reportLoginEvent(LoginType type) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginType", type.getType());
        params.put("isEmulator", DeviceUtils.isEmulator());
        EventMode event = EventFactory.create("app_666", params);
        event.addPlatform(ReportPlatform.ADJUST).setAdjustId("");

        ServiceLocator.getInstance().get(IReportService.class).report(event);
    }

    public void loginWithThirdParty(String accessToken, LoginType type) {
        Map<String, String> map = new HashMap<>();
        map.put("accessToken", accessToken);
        map.put("source", type.getType());

        AccountApiHolder.getApi().thirdLogin(RequestParamBuilder.buildSignedBody(map))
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
                        UserInfoManager.getInstance().cacheUserInfo(bean);
                        LoginPresenter.this.getView().onLoginSuccess();
                        ServiceLocator.getInstance().get(IReportService.class).setUserProperty("hk_user_id", bean.getUserId());
                        ServiceLocator.getInstance().get(IReportService.class).setUserProperty("inviteCode", bean.getInviteCode());

                        reportLoginEvent(type);
                    }
                });
    }
}
