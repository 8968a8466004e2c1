/*
 * Callbacks a welfare screen implements so it can be handed game info, sign-in data, the outcome
 * of a reward request and debris video data for display.
 */
package com.bo.hooked.welfare.view;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.welfare.api.bean.DebrisVideoBean;
import com.bo.hooked.welfare.api.bean.GameInfoBean;
import com.bo.hooked.welfare.api.bean.WelfareRewardBean;
import com.bo.hooked.welfare.api.bean.WelfareSignBean;

public interface IWelfareView extends BaseView {

    void showGameInfo(GameInfoBean gameInfoBean);

    void showSignInfo(WelfareSignBean weflareSignBean);

    /**
     * The day and period are passed back with the status and reward, so the screen knows which
     * request the result belongs to.
     */
    void showReward(String day, int period, int status, WelfareRewardBean reward);

    void showDebrisVideo(DebrisVideoBean debrisVideoBean);
}
