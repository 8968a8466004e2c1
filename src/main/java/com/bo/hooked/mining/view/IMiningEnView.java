/*
 * A marker view contract that adds nothing to BaseView.
 */
package com.bo.hooked.mining.view;

import com.bo.hooked.common.mvp.view.BaseView;

public interface IMiningEnView extends BaseView {

}
