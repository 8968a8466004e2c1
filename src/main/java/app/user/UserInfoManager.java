/*
 * Keeps the signed-in user's profile in memory and also in preferences, as JSON under one key.
 * Network fetches and profile updates both write through cacheUserInfo. Each getter refills its
 * field from the stored JSON when the field is empty, so the values survive a restart until
 * clearUserInfo removes them. Fetching also reports the invite code and, the first time only, the
 * referrer as common report parameters.
 */
package app.user;

import android.content.Context;
import android.text.TextUtils;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.common.util.AppInfoUtils;
import com.bo.hooked.common.util.DeviceUtils;
import com.bo.hooked.common.util.HashUtils;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.account.bean.UserInfoBean;

import api.ApiHolder;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import okhttp3.RequestBody;

import locator.ServiceLocator;
import config.ApiConfig;
import app.AppContext;
import prefs.PrefsHelper;

public class UserInfoManager {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization ensures that happens once.
     */
    private static class SingletonHolder {
        private static final UserInfoManager INSTANCE = new UserInfoManager();
    }

    private String token = "";

    private String region = "";

    private String userNo = "";

    private String currency = "";

    /**
     * Zero means unknown. cacheUserInfo resets it to zero so the next getExchangeRate reads the
     * stored value.
     */
    private double exchangeRate;

    public static UserInfoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Hashes the device identifier followed by the app version name, so the result changes
     * whenever the version changes.
     */
    public String getDeviceHash() {
        Context context = AppContext.getInstance().getContext();
        return HashUtils.hash(DeviceUtils.getUniqueIdentifier(context) + AppInfoUtils.getVersionName(context));
    }

    /**
     * 获取/刷新用户信息
     */
    public static Observable<ApiResult<UserInfoBean>> fetchUserInfo(Context context) {
        // The side effects run only for successful results. Every emitted result, successful or
        // not, still reaches the subscriber unchanged.
        return ApiHolder.getApi()
                .getUserInfo(RequestParamBuilder.buildEmptyBody())
                .doOnNext(new Consumer<ApiResult<UserInfoBean>>() {
                    @Override
                    public void accept(ApiResult<UserInfoBean> result) throws Exception {
                        if (result == null) {
                            return;
                        }
                        if (result.isSuccess()) {
                            UserInfoManager.getInstance().cacheUserInfo(result.getData());
                            saveReferralInfo(result.getData());
                        }
                    }
                });
    }

    /**
     * 存储用户邀请信息（邀请人、邀请码）
     */
    private static void saveReferralInfo(UserInfoBean bean) {
        // A null profile changes nothing. Otherwise the invite code is always reported.
        if (bean != null) {
            // 邀请码
            ServiceLocator.getInstance().getService(IReportService.class).putCommonParam("inviteCode", bean.getInviteCode());
            // An existing referrer wins: later responses never replace it, and the referrer report
            // parameter is then left unchanged too.
            if (!TextUtils.isEmpty(ApiConfig.getReferrer())) {
                return;
            }
            // 邀请人
            ApiConfig.setReferrer(bean.getReferrer());
            ServiceLocator.getInstance().getService(IReportService.class).putCommonParam("referrer", bean.getReferrer());
        }
    }

    public UserInfoBean getCachedUserInfo() {
        // Reads and parses preferences on every call, so each getter pays this cost whenever its
        // field is empty.
        String userInfoStr = PrefsHelper.getInstance().getString("USER_INFO_SP_KEY");
        return TextUtils.isEmpty(userInfoStr) ? null : JsonUtils.fromJson(userInfoStr,
                UserInfoBean.class);
    }

    public String getUserNo() {
        // Filled once from the stored profile. It stays empty if no profile or no user number is
        // stored.
        if (TextUtils.isEmpty(userNo)) {
            UserInfoBean userInfo = getCachedUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserNo())) {
                userNo = userInfo.getUserNo();
            }
        }
        return userNo;
    }

    /**
     * 判断用户资料是否填写完整
     */
    public boolean isProfileComplete() {
        // A saved app language on its own counts as complete. Otherwise the stored profile needs
        // currency, language and region all non-empty.
        if (LanguageManager.hasSavedLanguage()) {
            return true;
        }

        UserInfoBean userInfo = getCachedUserInfo();
        if (userInfo == null) {
            return false;
        }

        return !TextUtils.isEmpty(userInfo.getCurrency())
                && !TextUtils.isEmpty(userInfo.getLanguage())
                && !TextUtils.isEmpty(userInfo.getRegion());
    }

    /**
     * 获取/刷新用户信息
     */
    public Observable<ApiResult<UserInfoBean>> requestUserInfo(Context context) {
        return fetchUserInfo(context);
    }

    /**
     * Sets the token and user number, persists the JSON when serialization yields text, saves a
     * non-empty language, and refreshes region and currency. A null profile leaves everything
     * unchanged.
     */
    public void cacheUserInfo(UserInfoBean userInfo) {
        if (userInfo == null) {
            return;
        }
        token = userInfo.getHt();
        userNo = userInfo.getUserNo();

        String userInfoStr = JsonUtils.toJson(userInfo);
        if (!TextUtils.isEmpty(userInfoStr)) {
            PrefsHelper.getInstance().putString("USER_INFO_SP_KEY", userInfoStr);
        }

        if (!TextUtils.isEmpty(userInfo.getLanguage())) {
            LanguageManager.saveLanguage(LanguageManager.parseLanguageType(userInfo.getLanguage()));
        }
        region = userInfo.getRegion();
        currency = userInfo.getCurrency();
        exchangeRate = 0;
    }

    /**
     * Forgets the logged-in user: the stored user info and the fields read from it.
     */
    public void clearUserInfo() {
        token = "";
        userNo = "";
        region = "";
        currency = "";
        exchangeRate = 0;
        PrefsHelper.getInstance().remove("USER_INFO_SP_KEY");
    }

    /**
     * 用户资料修改
     */
    public Observable<UserInfoBean> updateProfile(BaseView view, RequestBody body) {
        // Runs the update off the main thread and delivers on the main thread, tied to the view's
        // lifecycle and shown with a loading dialog. It unwraps the result data and caches it
        // before subscribers see it.
        return ApiHolder.getApi()
                .updateUserInfo(body)
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(view))
                .compose(RxJavaUtils.bindLoading(view, new LoadingDialogParam()))
                .map(RxJavaUtils.unwrapResult())
                .doOnNext(new Consumer<UserInfoBean>() {
                    @Override
                    public void accept(UserInfoBean userInfo) throws Exception {
                        cacheUserInfo(userInfo);
                        if (!TextUtils.isEmpty(userInfo.getLanguage())) {
                            LanguageManager
                                    .saveLanguage(LanguageManager.parseLanguageType(userInfo.getLanguage()));
                        }
                    }
                });
    }

    public String getToken() {
        // The token is the profile's ht value. It is reloaded from storage only when the in-memory
        // copy is empty.
        if (TextUtils.isEmpty(token)) {
            UserInfoBean userInfo = getCachedUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getHt())) {
                token = userInfo.getHt();
            }
        }
        return token;
    }

    public String getRegion() {
        // A stored null or empty region leaves the field empty, so the next call reads storage
        // again. The currency getter behaves the same way.
        if (TextUtils.isEmpty(region)) {
            UserInfoBean userInfo = getCachedUserInfo();
            if (userInfo != null) {
                region = userInfo.getRegion();
            }
        }
        return region;
    }

    public String getCurrency() {
        if (TextUtils.isEmpty(currency)) {
            UserInfoBean userInfo = getCachedUserInfo();
            if (userInfo != null) {
                currency = userInfo.getCurrency();
            }
        }
        return currency;
    }

    public double getExchangeRate() {
        // Example: a stored exchange of 7.5 is kept and returned on later calls. A stored value of
        // zero or below returns 100.0 without keeping it, so storage is read again on each call.
        // With no stored profile, the unset field, 0, is returned.
        if (exchangeRate <= 0) {
            UserInfoBean userInfo = getCachedUserInfo();
            if (userInfo != null) {
                exchangeRate = NumberUtils.toDoubleSafe(userInfo.getExchange());
                if (exchangeRate <= 0) {
                    return 100.0;
                }
            }
        }
        return exchangeRate;
    }
}
