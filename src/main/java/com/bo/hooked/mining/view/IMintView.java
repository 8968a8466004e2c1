/*
 * View contract for the mint screen: hide loading, show mint info, or show an error.
 */
package com.bo.hooked.mining.view;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.mining.api.beans.MintInfoBean;

public interface IMintView extends BaseView {

    void hideLoading2();

    void showMintInfo(MintInfoBean dataBean);

    void showMintError();
}
