/*
 * Asks the ad API for a reward by sending a signed body holding the given code, run on the IO
 * scheduler with results delivered on the main thread. The unwrapped result is passed, together
 * with the code, to the RewardAd's onRewardResult. A failure returns false from onFailure and does
 * not reach the RewardAd.
 */
package app.ads2;

import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;

import adtype.RewardAd;
import api.AdApi;
import observer.ResultObserver;

import java.util.HashMap;
import java.util.Map;

public class RewardAdHelper {
    public static void requestReward(final RewardAd listener, final String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        AdApi.getService().rewardAd(RequestParamBuilder.buildSignedBody(params))
                .compose(RxJavaUtils.ioToMainScheduler())
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<Object>(null) {
                    @Override
                    protected void onSuccess(Object reward) {
                        if (listener != null) {
                            listener.onRewardResult(code, reward);
                        }
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }
}
