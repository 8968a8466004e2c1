package com.bo.hooked.service.third;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 第三方服务
 */
public interface IThirdService extends IProvider {

    /**
     * 各个第三方SDK初始化
     */
    void initThirdParty(Context context);

    /**
     * 打开第三方页面
     *
     * @param context 上下文
     * @param url     跳转的链接
     */
    void openThirdPartyPage(Context context, String url);
    
    /**
     * Counterpart to initThirdParty, for tearing down what it set up.
     */
    void release();
}
