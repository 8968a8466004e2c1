package com.bo.hooked.view;

import com.bo.hooked.common.mvp.view.BaseView;

/**
 * The main screen, as its presenter sees it.
 */
public interface IMainView extends BaseView {
}
