/*
 * Lets the presenter hand the backend's invite slides to the page, which replaces any rows already
 * shown.
 */
package com.bo.hooked.share.view;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.share.api.beans.InviteSlideBean;

import java.util.List;

/**
 * View of the QR code share page, which shows the invite slides.
 */
public interface IQRCodeView extends BaseView {

    void showInviteSlides(List<InviteSlideBean> slides);
}
