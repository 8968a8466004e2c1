package com.bo.hooked.mining.view;

import com.bo.hooked.common.mvp.view.BaseView;

/**
 * View contract implemented by MiningFragment; it adds nothing to BaseView.
 */
public interface IMiningView extends BaseView {
    void showContent();

    void showError();
}
