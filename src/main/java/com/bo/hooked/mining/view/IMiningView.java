package com.bo.hooked.mining.view;

import com.bo.hooked.common.mvp.view.BaseView;

/**
 * View contract implemented by MiningFragment: the page's content, or its load error.
 */
public interface IMiningView extends BaseView {
    void showContent();

    void showError();
}
