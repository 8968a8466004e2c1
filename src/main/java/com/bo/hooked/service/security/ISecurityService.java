package com.bo.hooked.service.security;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bo.hooked.common.mvp.view.BaseView;

import sensor.SensorCallback;

/**
 * 安全相关的 服务
 */
public interface ISecurityService extends IProvider {

    void startSensorCheck(BaseView baseView, SensorTypeEnum type);

    /**
     * typeEnum is a plain int here, unlike the SensorTypeEnum taken by startSensorCheck.
     */
    void checkSensor(Context context, String content, int typeEnum, SensorCallback callback);
}
