/*
 * Starts accelerometer monitoring for the mining page through the ISecurityService obtained from
 * ServiceLocator. This happens once page data shows mining info with a non-empty start time. The
 * sensorRequested flag limits registration to one per instance; later payloads and info updates
 * change nothing here.
 */
package com.bo.hooked.mining.ui.binding;

import android.content.Context;
import android.text.TextUtils;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.service.security.ISecurityService;
import com.bo.hooked.service.security.SensorTypeEnum;
import locator.ServiceLocator;

public class SecurityPresenter extends BaseMiningPresenter {

    /*安全模块*/
    private BaseView view;
    private boolean sensorRequested;

    public SecurityPresenter(BaseView view) {
        this.view = view;
    }

    private void requestSensor() {
        if (sensorRequested) {
            return;
        }
        ISecurityService securityService = ServiceLocator.getInstance()
                .get(ISecurityService.class);
        securityService
                .registerSensor(view, SensorTypeEnum.TYPE_ACCELEROMETER);
        sensorRequested = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Page data without mining info, or with an empty start time, leaves the sensor off; the base
     * onPageData is not called.
     */
    @Override
    public void onPageData(MiningPageDataBean payload) {
        //开启传感器
        if (payload.getMiningResp() != null && !TextUtils.isEmpty(payload.getMiningResp()
                .getStartTime())) {
            requestSensor();
        }
    }

    @Override
    public void onInfoUpdated(MiningInfoBean payload) {
        super.onInfoUpdated(payload);
    }


}
