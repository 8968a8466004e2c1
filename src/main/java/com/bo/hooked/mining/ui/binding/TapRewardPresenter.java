/*
 * Shows the tap-reward label with the page data's button text, and hides it when the payload or
 * its text is missing or empty.
 */
package com.bo.hooked.mining.ui.binding;

import android.text.TextUtils;
import android.view.View;

import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;

public class TapRewardPresenter extends BaseMiningPresenter {

    private void showTapReward(MiningPageDataBean info) {
        if (info == null || TextUtils.isEmpty(info.getButtonContent())) {
            this.getViewHelper().setVisibility(R.id.tv_tap_reward, View.GONE);
            return;
        }
        this.getViewHelper()
                .setVisibility(R.id.tv_tap_reward, View.VISIBLE)
                .setText(R.id.tv_tap_reward, info.getButtonContent());
    }

    @Override
    public void onPageData(MiningPageDataBean payload) {
        showTapReward(payload);
    }

    /**
     * Info updates leave the label alone; only page data changes it.
     */
    @Override
    public void onInfoUpdated(MiningInfoBean payload) {

    }


}
