package com.bo.hooked.service.security;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bo.hooked.common.mvp.view.BaseView;

import captcha.CaptchaCallback;

/**
 * 安全相关的 服务
 */
public interface ISecurityService extends IProvider {

    void registerSensor(BaseView baseView, SensorTypeEnum type);

    /**
     * Shows the captcha for a scene; the timeout is the seconds the challenge may stay open.
     */
    void showCaptcha(Context context, String sceneCode, int timeout, CaptchaCallback callback);
}
