package com.bo.hooked.mine.view;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.mine.api.beans.DelAccDescBean;

/**
 * View for account deletion: shows the warning tips and the description sent by the server.
 */
public interface IDelAccountView extends BaseView {
    /**
     * 展示删除账号提示
     */
    void showDeleteAccountTips();

    /**
     * 展示账号描述
     */
    void showAccountDescription(DelAccDescBean bean);

    /**
     * The description could not be loaded.
     */
    void showLoadError();
}
