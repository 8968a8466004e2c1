/*
 * View contract adding one no-argument callback, showContact, to what BaseView provides.
 */
package com.bo.hooked.mine.view;

import com.bo.hooked.common.mvp.view.BaseView;

public interface IContactUsView extends BaseView {
    /**
     * 展示联系方式
     */
    void showContact();
}
