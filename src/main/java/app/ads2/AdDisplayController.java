/*
 * Reads an ad configuration's extra JSON and, when show_type is "1" and the resumed activity is
 * not a BaseActivity, replaces any held presenter with a new DefaultAdPresenter shown on that
 * activity. stopAd releases and clears that single reference, so at most one presenter is held at
 * a time.
 */
package app.ads2;

import android.app.Activity;
import android.text.TextUtils;

import com.bo.hooked.advert.service.bean.AdConfigBean;
import com.bo.hooked.common.ui.BaseActivity;

import app.tracking.ActivityTracker;
import presenter.AdPresenter;
import presenter.DefaultAdPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDisplayController {

    private AdPresenter loader;

    private void startAd(Activity activity, AdConfigBean bean) {
        // Releasing the previous presenter first keeps an earlier ad from staying attached once
        // its reference is overwritten.
        stopAd();
        loader = new DefaultAdPresenter();
        loader.show(activity);
    }

    public void stopAd() {
        if (loader != null) {
            loader.release();
        }
        loader = null;
    }

    public void onAdConfig(AdConfigBean bean) {
        Activity activity = ActivityTracker.getInstance().getResumedActivity();

        if (activity instanceof BaseActivity) {
            return;
        }

        Object extra = bean.getExtra();
        if (extra == null)
            return;

        // Only a String extra is parsed; other types are ignored, and malformed JSON is logged and
        // dropped.
        if (extra instanceof String) {
            try {
                JSONObject jsonObject = new JSONObject(extra.toString());
                if (TextUtils.equals(jsonObject.optString("show_type"), "1")) {
                    startAd(activity, bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
