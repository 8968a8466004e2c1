/*
 * Eagerly created singleton that fetches the start-up config in the background and caches it.
 * Readers get null until an answer with data has arrived. fetchConfig may be called again: a later
 * answer with data replaces the cached config, while an empty or failed answer keeps the previous
 * one.
 */
package app.config;

import android.text.TextUtils;

import com.bo.hooked.api.Api;
import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.common.util.LogUtils;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.service.config.bean.AppInitConfig;
import com.bo.hooked.service.config.bean.ResConfigBean;

import java.util.Map;

import config.ApiConfig;
import io.reactivex.functions.Consumer;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;

/**
 * The start-up configuration from /hooked-center/user/getConfig; every getter is empty until the
 * first fetch has answered.
 */
public class AppConfigManager {
    private static final AppConfigManager instance = new AppConfigManager();
    /**
     * Volatile because the answer is written on a background thread while the getters run on any
     * thread.
     */
    private volatile AppInitConfig initConfig;

    public static AppConfigManager getInstance() {
        return instance;
    }

    public void fetchConfig() {
        // A new Retrofit client is built on each fetch rather than reusing a held one.
        RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(), ConverterFactory.getReportingClient())
                .create(Api.class)
                .getAppInitConfig()
                .subscribeOn(RxJavaUtils.getIoScheduler())
                .subscribe(new Consumer<ApiResult<AppInitConfig>>() {
                    @Override
                    public void accept(ApiResult<AppInitConfig> result) {
                        // An answer without data leaves the earlier config in place instead of
                        // clearing it.
                        if (result.getData() != null) {
                            initConfig = result.getData();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Failures are only logged. There is no retry, and the getters keep
                        // returning the last good config or null.
                        LogUtils.printError(throwable);
                    }
                });
    }

    public AppInitConfig getInitConfig() {
        return initConfig;
    }

    public ResConfigBean getResConfig() {
        return initConfig == null ? null : initConfig.getResource();
    }

    public String getAbConfigValue(String key) {
        // Null when no config has arrived, when the config has no A/B map, or when the key is
        // absent.
        Map<String, String> abConfig = initConfig == null ? null : initConfig.getAbConfig();
        return abConfig == null ? null : abConfig.get(key);
    }

    /**
     * Tap reports (app_191) are sent when the A/B config sets the daily tap report limit.
     */
    public boolean isTapReportEnabled() {
        // Any non-empty value turns reports on: a missing key or an empty value gives false, and
        // any other value gives true.
        return !TextUtils.isEmpty(getAbConfigValue("tapDayLimit"));
    }

    /**
     * The English mining page is for users whose language is English.
     */
    public boolean isEnglishVersion() {
        // The constant's name comes first, so a null current language gives false instead of
        // throwing.
        return LanguageManager.LanguageType.ENGLISH.getName().equals(LanguageManager.getCurrentLanguage());
    }
}
