/*
 * Drives the main screen's start-up work through shared singletons. loadData asks AppConfigManager
 * to fetch the config, and onResume repeats that fetch on later returns while no config has
 * arrived. handleIntent reads the launching intent and passes an "open" target to Router, removing
 * the extras first. handleReferrer stores the referrer in ApiConfig and posts it as a signed body
 * to one of two report calls; which call is used depends on whether a group code is present.
 */
package presenters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.view.IMainView;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiProvider;
import app.config.AppConfigManager;
import app.navigation.Router;
import config.ApiConfig;
import observer.ResultObserver;

/**
 * The main screen's presenter: loads the start-up config, reports the referrer the screen was
 * opened with and routes the target of an "open" intent.
 */
public class MainPresenter extends BasePresenter<IMainView> {
    /**
     * False until the first onResume call, which only sets it. So only the second and later
     * resumes can refetch the config.
     */
    private boolean resumed;

    /**
     * Loads the start-up config (/hooked-center/user/getConfig) into AppConfigManager.
     */
    public void loadData() {
        AppConfigManager.getInstance().fetchConfig();
    }

    /**
     * The app has no update source (no update endpoint or screen in the code), so there is
     * nothing to check.
     */
    public void checkUpdate() {
    }

    /**
     * Routes the target of an "open" intent (action "open", target a route or address) once, then
     * clears it from the intent.
     */
    public void handleIntent(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        // Either check ends the call: a null activity or intent, or any action other than "open"
        // (a missing one included), leaves the intent as it was.
        if (intent == null || !TextUtils.equals(intent.getStringExtra("action"), "open")) {
            return;
        }
        String target = intent.getStringExtra("target");
        // The extras are removed before routing, so a later call with the same intent finds no
        // action and routes nothing.
        intent.removeExtra("action");
        intent.removeExtra("target");
        // An "open" with an empty or missing target still has its extras cleared, but nothing is
        // opened.
        if (!TextUtils.isEmpty(target)) {
            new Router(activity).openByPrefix(target);
        }
    }

    /**
     * Reports the referrer the main screen was opened with: with a group code it claims the
     * invite group reward (/hooked-center/fission/invite/group/reward), otherwise it submits the
     * referrer as the user's attribute (/hooked-center/user/attr/submit).
     */
    public void handleReferrer(String referrer, String groupCode) {
        // Without a referrer, nothing is stored or sent.
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        ApiConfig.setReferrer(referrer);
        Map<String, Object> params = new HashMap<>();
        params.put("referrer", referrer);
        if (TextUtils.isEmpty(groupCode)) {
            // Without a group code only the referrer is sent. The observer is built with a null
            // view and empty success handling.
            ApiProvider.get()
                    .reportReferrer(RequestParamBuilder.buildSignedBody(params))
                    .compose(RxJavaUtils.<ApiResult>ioToMainScheduler())
                    .subscribe(new ResultObserver<ApiResult>(null) {
                        @Override
                        protected void onSuccess(ApiResult result) {
                        }

                        @Override
                        protected boolean onFailure(Throwable e) {
                            return true;
                        }
                    });
        } else {
            // With a group code, the same map also carries group_code, so this request sends both
            // keys; its observer is tied to the current view.
            params.put("group_code", groupCode);
            ApiProvider.get()
                    .reportActivityReferrer(RequestParamBuilder.buildSignedBody(params))
                    .compose(RxJavaUtils.<ApiResult>ioToMainScheduler())
                    .subscribe(new ResultObserver<ApiResult>(getView()) {
                        @Override
                        protected void onSuccess(ApiResult result) {
                        }
                    });
        }
    }

    /**
     * On a return to the screen, loads the start-up config again when it has not arrived yet.
     */
    public void onResume() {
        // Example: the screen is created and resumed, so this call sets resumed and returns. After
        // the user leaves and comes back, the next call passes this check and fetches the config
        // if it is still null.
        if (!resumed) {
            resumed = true;
            return;
        }
        // The fetch runs again only while getInitConfig is still null, so a loaded config is not
        // fetched on every return.
        if (AppConfigManager.getInstance().getInitConfig() == null) {
            AppConfigManager.getInstance().fetchConfig();
        }
    }
}
