/*
 * An ARouter provider registered at "/provider/common/config" that fills in ICommonProvider by
 * delegating to other modules. Most methods fetch the account, report or popup service from
 * ServiceLocator. The rest call LanguageManager, AppConfigManager, DeviceUtils, UserInfoManager or
 * ToastUtils directly. It holds three pieces of state: the context passed to init, a language code
 * cached by getSessionId, and an atomic count of failed requests.
 */
package com.bo.hooked.provider;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.common.provider.ICommonProvider;
import com.bo.hooked.common.util.DeviceUtils;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.service.dialog.IPopupService;

import java.util.Locale;
import java.util.Map;

import app.config.AppConfigManager;
import dialog.LoadingDialog;
import app.user.UserInfoManager;
import locator.ServiceLocator;
import app.toast.ToastUtils;
import report.events.EventFactory;

@Route(path = "/provider/common/config")
public class CommonProviderImpl implements ICommonProvider {

    /**
     * Filled lazily by getSessionId. A null or empty value means the code is looked up again.
     */
    private String cachedLanguage;
    
    private Context appContext;

    /**
     * An AtomicInteger, so increments from several threads are all counted.
     */
    private final java.util.concurrent.atomic.AtomicInteger failedRequestCount = new java.util.concurrent.atomic.AtomicInteger();
    
    @Override
    public void init(Context context) {
        appContext = context;
    }

    @Override
    public Context wrapContext(Context baseContext) {
        return LanguageManager.wrapContext(baseContext);
    }

    @Override
    public String getSessionId() {
        // Returns the system locale's language code, for example "en", and caches it on the first
        // call. Later calls return the cached code even if the system locale changes.
        String chanel = cachedLanguage;
        if (TextUtils.isEmpty(chanel)) {
            Locale locale = LanguageManager.getSystemLocale();
            chanel = locale.getLanguage();
            cachedLanguage = chanel;
        }

        return chanel;
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> params) {
        // Queued through reportEvent, unlike reportEvent below, which uses reportEventImmediately.
        ServiceLocator.getInstance().get(IReportService.class).reportEvent(
                EventFactory.createAppEvent(eventName, params));
    }

    @Override
    public void openPage(Context context, String url) {
        // Shows the url string in a toast.
        ToastUtils.showToast(context, url);
    }

    @Override
    public String getToken() {
        return ServiceLocator.getInstance().get(IAccountService.class).getToken();
    }

    @Override
    public String getChannel() {
        return LanguageManager.getCurrentLanguage();
    }

    @Override
    public boolean isLogin() {
        return ServiceLocator.getInstance().get(IAccountService.class).isLoggedIn();
    }

    @Override
    public void reportEvent(String action, Map<String, Object> params) {
        ServiceLocator.getInstance().get(IReportService.class).reportEventImmediately(
                EventFactory.createAppEvent(action, params));
    }

    @Override
    public String encodeParam(String input) {
        // Returns the A/B config value stored under the given key.
        return AppConfigManager.getInstance().getAbConfigValue(input);
    }

    @Override
    public Dialog createLoadingDialog(Context context, String tip, boolean cancelable) {
        // The dialog is built from the context alone.
        return new LoadingDialog(context);
    }

    @Override
    public String getAppVersion() {
        // Returns the account service's token, the same value getToken returns.
        return ServiceLocator.getInstance().get(IAccountService.class).getToken();
    }

    @Override
    public void logout() {
        UserInfoManager.getInstance().clearUserInfo();
        ServiceLocator.getInstance().get(IPopupService.class).dismissPopup();
    }

    @Override
    public String getNickname() {
        // Returns the account service's session id.
        return ServiceLocator.getInstance().get(IAccountService.class).getSessionId();
    }

    @Override
    public String getAvatarUrl() {
        // Returns the account service's phone number.
        return ServiceLocator.getInstance().get(IAccountService.class).getPhoneNumber();
    }

    @Override
    public String getPhone() {
        // Returns the account service's country code.
        return ServiceLocator.getInstance().get(IAccountService.class).getCountryCode();
    }

    @Override
    public String getGender() {
        UserInfoBean userInfoBean = ServiceLocator.getInstance().get(IAccountService.class).getUserInfo();
        if (userInfoBean != null) {
            return userInfoBean.getGender();
        }
        // Returns "1" when no user info is available.
        return "1";
    }

    @Override
    public String getUserId() {
        UserInfoBean userInfoBean = ServiceLocator.getInstance().get(IAccountService.class).getUserInfo();
        if (userInfoBean != null) {
            return userInfoBean.getUserId();
        }
        // Returns an empty string when no user info is available.
        return "";
    }

    @Override
    public String getDeviceId(Context context) {
        return DeviceUtils.getUniqueIdentifier(context);
    }

    /**
     * Every failed request that is not excluded is counted here.
     */
    @Override
    public void onRequestFailed() {
        failedRequestCount.incrementAndGet();
    }
}
