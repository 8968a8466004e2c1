/*
 * View contract adding one no-argument callback, showUserInfo, to BaseView.
 */
package com.bo.hooked.mine.view;

import com.bo.hooked.common.mvp.view.BaseView;

public interface IMineView extends BaseView {
    /**
     * 展示用户信息
     */
    void showUserInfo();
}
