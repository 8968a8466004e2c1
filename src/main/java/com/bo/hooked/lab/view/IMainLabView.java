package com.bo.hooked.lab.view;

import com.bo.hooked.common.mvp.view.BaseView;

/**
 * View of the lab's main screen.
 */
public interface IMainLabView extends BaseView {
}
