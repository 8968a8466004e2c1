/*
 * View contract adding one no-argument callback, showLanguageList, to BaseView.
 */
package com.bo.hooked.mine.view;

import com.bo.hooked.common.mvp.view.BaseView;

public interface ILanguageView extends BaseView {
    /**
     * 展示语言列表
     */
    void showLanguageList();
}
