/*
 * View contract adding one callback that receives the list of SupportCenterBean entries to
 * display.
 */
package com.bo.hooked.mine.view;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.mine.api.beans.SupportCenterBean;

import java.util.List;

public interface ISupportView extends BaseView {
    /**
     * 展示所有支持的入口
     */
    void showSupportCenters(List<SupportCenterBean> centerList);
}
