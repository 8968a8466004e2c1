/*
 * Contract for main page services: binding to a view, registering a main tab as a listener, and
 * reading the app start configuration and the resource configuration.
 */
package com.bo.hooked.service.main.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.service.config.bean.AppInitConfig;
import com.bo.hooked.service.config.bean.ResConfigBean;

import app.tab.MainTab;

/**
 * 主页相关功能抽象
 */
public interface IAppService extends IProvider {

    void initWithView(BaseView baseView);

    void registerListener(MainTab mainTab);

    AppInitConfig getAppInitConfig();

    ResConfigBean getResConfig();
}
