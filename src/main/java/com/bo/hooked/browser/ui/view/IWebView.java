/*
 * MVP view contract for a web page screen, exposing its URL.
 */
package com.bo.hooked.browser.ui.view;

import com.bo.hooked.common.mvp.view.BaseView;

/**
 * 描述：webView 视图层
 */

public interface IWebView extends BaseView {

    public String getUrl();

}
