/*
 * Empty view contract: it inherits everything from BaseView and declares nothing new.
 */
package com.bo.hooked.mine.view;

import com.bo.hooked.common.mvp.view.BaseView;

public interface IAboutView extends BaseView {
}
