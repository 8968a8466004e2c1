/*
 * Runs the first-visit tutorial on the mining page. On attach it asks the popup service for the
 * "MainPage" popup. When that popup shows or is dismissed, `showGuideIfNeeded` picks the next
 * step. Logged-in users, and anyone whose guide flag is already saved, get the "RewardPopup"
 * instead. Otherwise a full-screen background starts a four-step walkthrough, and each tap on it
 * hides one group of hint views and shows the next. After the last step the flag is saved and the
 * reward popup opens.
 */
package com.bo.hooked.mining.ui.binding;

import android.content.Context;
import android.view.View;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.service.dialog.IPopupService;

import app.AppContext;
import locator.ServiceLocator;
import popup.PopupCallback;
import prefs.PrefsHelper;

public class GuideDataBinding extends BaseMiningPresenter {
    /**
     * Null until `beginGuide` runs; the click listener that calls `advanceGuide` is installed only
     * just before that.
     */
    private GuideStep step;

    private void beginGuide() {
        step = GuideStep.TAP;
        getViewHelper().setVisibility(R.id.view_guide_bg, View.VISIBLE);
        setTapVisible(View.VISIBLE);
    }

    private void advanceGuide() {
        // One tap moves one step: TAP→GOLDS→INVITE→WALLET→DONE. DONE has no case, so taps after
        // the guide ends change nothing.
        switch (step) {
            case TAP:
                setTapVisible(View.GONE);
                setGoldsVisible(View.VISIBLE);
                step = GuideStep.GOLDS;
                break;
            case GOLDS:
                setGoldsVisible(View.GONE);
                setInviteVisible(View.VISIBLE);
                step = GuideStep.INVITE;
                break;
            case INVITE:
                setInviteVisible(View.GONE);
                setWalletVisible(View.VISIBLE);
                step = GuideStep.WALLET;
                break;
            case WALLET:
                setWalletVisible(View.GONE);
                step = GuideStep.DONE;
                getViewHelper().setVisibility(R.id.view_guide_bg, View.GONE);
                // Saving the flag makes later `showGuideIfNeeded` calls go straight to the reward
                // popup instead of replaying the guide.
                PrefsHelper.getInstance().putBoolean("IS_SHOW_GUIDE", true);
                showRewardPopup();
                break;
        }
    }

    private void setTapVisible(int visible) {
        getViewHelper().setVisibility(R.id.iv_guide_tap_btn, visible)
                .setVisibility(R.id.iv_guide_tap_handle, visible)
                .setVisibility(R.id.tv_guide_tap_tips, visible)
                .setVisibility(R.id.tv_guide_tap_next, visible);
    }

    private void setGoldsVisible(int visible) {
        getViewHelper().setVisibility(R.id.tv_guide_gold_tips, visible)
                .setVisibility(R.id.tv_guide_amount, visible)
                .setVisibility(R.id.tv_guide_gold_next, visible);
    }

    private void setInviteVisible(int visible) {
        getViewHelper().setVisibility(R.id.iv_guide_invite, visible)
                .setVisibility(R.id.iv_guide_airdrop, visible)
                .setVisibility(R.id.tv_guide_invite_next, visible)
                .setVisibility(R.id.tv_guide_invite_tips, visible);
    }

    private void setWalletVisible(int visible) {
        getViewHelper().setVisibility(R.id.iv_guide_wallet, visible)
                .setVisibility(R.id.tv_guide_wallet_tips, visible)
                .setVisibility(R.id.tv_guide_wallet_next, visible);
    }

    private void showMainPopup() {
        ServiceLocator.getInstance().getService(IPopupService.class).showPopupByCode("MainPage",
                (BaseView) getViewContext(), new PopupCallback() {
                    @Override
                    public void onShow() {
                        // Both `onShow` and `onDismiss` run the same decision, so it runs whether
                        // the popup appears or is closed.
                        showGuideIfNeeded();
                    }

                    @Override
                    public void onDismiss() {
                        showGuideIfNeeded();
                    }
                });
    }

    private void showRewardPopup() {
        ServiceLocator.getInstance().getService(IPopupService.class).showPopupByCode("RewardPopup",
                (BaseView) getViewContext(), new PopupCallback() {

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    private void showGuideIfNeeded() {
        // Login is checked first, so a logged-in user never enters the guide whatever the saved
        // flag holds.
        if (AppContext.getInstance().getCommonProvider().isLogin()) {
            showRewardPopup();
        } else {
            if (PrefsHelper.getInstance().getBoolean("IS_SHOW_GUIDE", false)) {
                showRewardPopup();
            } else {
                // The listener is set before `beginGuide` so the first tap already finds a
                // non-null step.
                getViewHelper().setOnClickListener(R.id.view_guide_bg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        advanceGuide();
                    }
                });
                beginGuide();
            }
        }
    }

    @Override
    public void onPageData(MiningPageDataBean bean) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Starting the popup chain on attach means the context used for the `BaseView` cast is
        // already set.
        showMainPopup();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Tutorial stages in display order; `advanceGuide` depends on this sequence, and DONE marks
     * the end.
     */
    private enum GuideStep {
        TAP,
        GOLDS,
        INVITE,
        WALLET,
        DONE
    }

}
