package com.bo.hooked.security.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.security.sensor.SensorController;
import com.bo.hooked.security.sensor.SensorSession;
import com.bo.hooked.service.security.ISecurityService;
import com.bo.hooked.service.security.SensorTypeEnum;

import app.captcha.CaptchaVerifier;

import captcha.CaptchaCallback;

@Route(path = "/security/service")
public class SecurityServiceImpl implements ISecurityService {

    @Override
    public void registerSensor(BaseView view, SensorTypeEnum type) {
        // One holder per sensor type, started here; it then samples while the host is resumed.
        SensorSession session =
                SensorController.getInstance()
                        .getOrCreateHolder(view, type);

        // getOrCreateHolder may return null, and start is called only on a real session.
        if (session != null) {
            session.start();
        }
    }

    /**
     * Nothing is prepared here, so the service holds no state between calls.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void showCaptcha(final Context context, String sceneName, int timeout, CaptchaCallback listener) {
        // A new verifier is made for each call, so results go only to the listener passed in this
        // time.
        CaptchaVerifier verifier = new CaptchaVerifier(context);
        verifier.setListener(listener);
        // The timeout is passed first and the scene name second, the reverse of this method's
        // parameter order.
        verifier.startVerification(timeout, sceneName);
    }
}
