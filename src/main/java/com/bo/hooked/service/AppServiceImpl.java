/*
 * Registered with ARouter under the /app/service path, it answers each IAppService call by handing
 * it to another object: view setup goes to MediaReferrerHolder, tab selection goes to the
 * TabManager singleton, and both config reads go to the AppConfigManager singleton.
 */
package com.bo.hooked.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.service.config.bean.AppInitConfig;
import com.bo.hooked.service.config.bean.ResConfigBean;
import com.bo.hooked.service.main.service.IAppService;
import com.bo.hooked.ui.activity.holder.MediaReferrerHolder;

import app.tab.MainTab;

import tabs.TabManager;

import app.config.AppConfigManager;

@Route(path = "/app/service")
public class AppServiceImpl implements IAppService {

    @Override
    public void initWithView(BaseView view) {

        MediaReferrerHolder.create(view);
    }

    /**
     * Left empty, so nothing is prepared when the provider is created; the other methods look up
     * their singletons on every call.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public AppInitConfig getAppInitConfig() {

        return AppConfigManager.getInstance().getInitConfig();
    }

    @Override
    public void registerListener(MainTab position) {

        TabManager.getInstance()
                  .setTab(position);
    }

    @Override
    public ResConfigBean getResConfig() {
        return AppConfigManager.getInstance()
                .getResConfig();
    }
}
