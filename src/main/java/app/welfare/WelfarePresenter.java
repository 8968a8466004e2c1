/*
 * Loads the welfare screen's sign-in, debris-video and game data and grants rewards, including
 * rewards unlocked by watching a video ad. Each fetch method builds an observable that emits an
 * empty bean instead of an error. The matching load method pushes that bean to the view if one is
 * attached. showRewardAd maps the activity type to an ad placement, shows the ad, and calls
 * requestReward once the ad finishes having been shown; the server's reward is then passed to the
 * view.
 */
package app.welfare;

import android.app.Activity;
import android.text.TextUtils;

import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.advert.service.bean.IdsBean;
import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.welfare.R;
import com.bo.hooked.welfare.api.bean.DebrisVideoBean;
import com.bo.hooked.welfare.api.bean.GameInfoBean;
import com.bo.hooked.welfare.api.bean.WelfareRewardBean;
import com.bo.hooked.welfare.api.bean.WelfareSignBean;
import com.bo.hooked.welfare.view.IWelfareView;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import app.ad.AdCallbackDefaults;
import ad.AdListener;
import app.ad.AdListenerHelper;
import observer.ResultObserver;
import locator.ServiceLocator;
import app.welfare.api.WelfareApi;

public class WelfarePresenter extends BasePresenter<IWelfareView> {


    /**
     * Sends day as an int converted by NumberUtils.toIntSafe, plus period, activity type and code,
     * in a signed body. When called from showRewardAd, code is the ad placement. showReward
     * receives the day string as given, not the converted number.
     */
    public void requestReward(String day, int period, int activityType, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("day", NumberUtils.toIntSafe(day));
        params.put("period", period);
        params.put("activity_type", activityType);
        params.put("code", code);
        WelfareApi.getInstance().getReward(RequestParamBuilder.buildSignedBody(params))
            .compose(RxJavaUtils.ioToMainScheduler())
            .compose(RxJavaUtils.bindLifecycle(getView()))
            .map(RxJavaUtils.unwrapResult())
            .subscribe(new ResultObserver<WelfareRewardBean>(getView()) {
                @Override
                protected void onSuccess(WelfareRewardBean data) {
                    WelfarePresenter.this.getView().showReward(day, period, activityType, data);
                }

                @Override
                protected boolean onFailure(Throwable e) {
                    return false;
                }
            });
    }


    /**
     * Index 1 loads sign-in data, 2 the debris video and 3 the game info; any other value loads
     * nothing.
     */
    public void loadByType(int index) {
        if (index == 1) {
            loadSignInfo();
        } else if (index == 2) {
            loadDebrisVideo();
        } else if (index == 3) {
            loadGameInfo();
        }
    }

    /**
     * Starts all three requests without waiting on one another; each updates its own part of the
     * view when its response arrives.
     */
    public void loadAll() {
        loadSignInfo();
        loadDebrisVideo();
        loadGameInfo();
    }

    private void loadSignInfo() {
        // fetchSign replaces errors with an empty WelfareSignBean, so a failed request still
        // reaches onSuccess and shows empty sign info.
        fetchSign().subscribe(new ResultObserver<WelfareSignBean>(getView()) {
            @Override
            protected void onSuccess(WelfareSignBean data) {
                if (WelfarePresenter.this.getView() != null) {
                    WelfarePresenter.this.getView().showSignInfo(data);
                }
            }

            @Override
            protected boolean onFailure(Throwable e) {
                return false;
            }
        });
    }

    private void loadDebrisVideo() {
        fetchDebrisVideo().subscribe(new ResultObserver<DebrisVideoBean>(getView()) {
            @Override
            protected void onSuccess(DebrisVideoBean data) {
                if (WelfarePresenter.this.getView() != null) {
                    WelfarePresenter.this.getView().showDebrisVideo(data);
                }
            }

            @Override
            protected boolean onFailure(Throwable e) {
                return false;
            }
        });
    }

    private void loadGameInfo() {
        fetchGames().subscribe(new ResultObserver<GameInfoBean>(getView()) {
            @Override
            protected void onSuccess(GameInfoBean data) {
                if (WelfarePresenter.this.getView() != null) {
                    WelfarePresenter.this.getView().showGameInfo(data);
                }
            }

            @Override
            protected boolean onFailure(Throwable e) {
                // Returns true here, while the sign and debris loaders return false; the value
                // goes back to ResultObserver.
                return true;
            }
        });
    }


    /**
     * onErrorReturnItem comes last, so errors from the request and from unwrapResult both become
     * an empty bean, and subscribers receive an item rather than an error.
     */
    public Observable<WelfareSignBean> fetchSign() {
        return WelfareApi.getInstance().getSignData()
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .onErrorReturnItem(new WelfareSignBean());
    }

    public Observable<DebrisVideoBean> fetchDebrisVideo() {
        return WelfareApi.getInstance().getDebrisVideoData()
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .onErrorReturnItem(new DebrisVideoBean());
    }

    private Observable<GameInfoBean> fetchGames() {
        return WelfareApi.getInstance().getGamesData()
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .onErrorReturnItem(new GameInfoBean());
    }

    /**
     * Example: activityType 2 gives "GameVideoAd". If that ad finishes having been shown,
     * requestReward(day, period, 2, "GameVideoAd") is sent. An unknown type gives an empty
     * placement, and the method returns without showing anything.
     */
    public void showRewardAd(Activity aty, String day, int period, int activityType) {
        String code = getAdPlacement(activityType);
        if (TextUtils.isEmpty(code)) {
            return;
        }
        ServiceLocator.getInstance().getService(IAdService.class).showAd(aty, code, new AdListener() {
            @Override
            public void onAdFinish(IdsBean ids, boolean isShow) {
                // An ad that finishes without having been shown grants nothing.
                if (isShow) {
                    requestReward(day, period, activityType, code);
                }
            }

            @Override
            public void onAdShow(IdsBean ids) {
                AdCallbackDefaults.onAdShow(this, ids);
            }

            @Override
            public void onAdEvent(IdsBean ids, String placement, Object reason) {

            }

            @Override
            public void onAdStart() {
                AdListenerHelper.onAdStart(this);
            }

            @Override
            public void onAdClose() {
                AdCallbackDefaults.onAdClose(this);
            }

            @Override
            public void onAdClick(IdsBean ids) {
                AdCallbackDefaults.onAdClick(this, ids);
            }

            @Override
            public void onAdLoaded(IdsBean ids) {
                AdCallbackDefaults.onAdLoaded(this, ids);
            }

            // On an ad error no reward is requested; the view, if still attached, shows a
            // load-failure message.
            @Override
            public void onAdError(Throwable throwable) {
                if (null != WelfarePresenter.this.getView()) {
                    WelfarePresenter.this.getView().getDialogProvider().showResource(R.string.common_load_fail_tips);
                }
            }
        });
    }

    /**
     * Maps 1, 2 and 3 to their placement names and every other value to an empty string, which
     * showRewardAd treats as no ad.
     */
    public String getAdPlacement(int activityType) {
        if (activityType == 1) {
            return "DoubleSignVideoAd";
        } else if (activityType == 2) {
            return "GameVideoAd";
        } else if (activityType == 3) {
            return "GameDoubleRewardVideoAd";
        }
        return "";
    }
}
