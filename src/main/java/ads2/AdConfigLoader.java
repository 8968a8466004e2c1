/*
 * Fetches the ad config for the placement code given at construction and hands the result, or the
 * error, to a ConfigListener. Each loadAd call sends a new request.
 */
package ads2;

import com.bo.hooked.advert.service.bean.AdConfigBean;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;

import java.util.HashMap;
import java.util.Map;

import api.AdApi;
import listener.ConfigListener;
import observer.ResultObserver;

/**
 * Asks the backend for the ad config of one placement code.
 */
public class AdConfigLoader {

    private final String code;

    public AdConfigLoader(String code) {
        this.code = code;
    }

    public void loadAd(final ConfigListener listener) {
        // The body carries only the code and is built by RequestParamBuilder.buildSignedBody.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        AdApi.getService().getAdConfig(RequestParamBuilder.buildSignedBody(params))
                .compose(RxJavaUtils.ioToMainScheduler())
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<AdConfigBean>(null) {
                    @Override
                    protected void onSuccess(AdConfigBean bean) {
                        listener.onConfigLoaded(bean);
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        // A failure of the call or of the unwrapping reaches onConfigFailed. The
                        // listener must be non-null, because both paths call it without a check.
                        listener.onConfigFailed(e);
                        return true;
                    }
                });
    }
}
