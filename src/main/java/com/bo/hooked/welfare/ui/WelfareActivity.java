/*
 * Welfare page whose four cards are holders bound to layout containers. onCreate builds them,
 * wires the sign and debris holders back to this activity, and then asks the presenter for all
 * data at once. The presenter fills each card through its show method. Card actions (sign reward,
 * video ad, debris claim) go back to the presenter. showReward is where every reward result lands:
 * it may pop a dialog, and it always triggers a reload.
 */
package com.bo.hooked.welfare.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.welfare.R;
import com.bo.hooked.welfare.api.bean.DebrisVideoBean;
import com.bo.hooked.welfare.api.bean.GameInfoBean;
import com.bo.hooked.welfare.api.bean.WelfareRewardBean;
import com.bo.hooked.welfare.api.bean.WelfareSignBean;
import com.bo.hooked.welfare.ui.holder.ad.BannerAdHolder;
import com.bo.hooked.welfare.ui.holder.floatad.RewardAdHolder;
import com.bo.hooked.welfare.ui.holder.reward.DebrisVideoHolder;
import com.bo.hooked.welfare.ui.holder.sign.SignHolder;
import com.bo.hooked.welfare.view.IWelfareView;

import app.navigation.Router;
import app.welfare.WelfarePresenter;

/**
 * Welfare page (/welfare/activity): the 7-day sign card, the video debris card, the game banner
 * and the floating reward box. Rewards come back through showReward, which pops them up and
 * reloads the card they belong to.
 */
public class WelfareActivity extends BaseActivity<WelfarePresenter> implements IWelfareView,
        DebrisVideoHolder.VideoCallback {

    /**
     * Each holder is created before loadAll runs, so show calls from the presenter always have a
     * holder to bind into.
     */
    private SignHolder signHolder;
    private DebrisVideoHolder debrisHolder;
    private BannerAdHolder bannerHolder;
    private RewardAdHolder rewardHolder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welfare_activity);
        findViewById(R.id.welfare_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        signHolder = new SignHolder(this, (ViewGroup) findViewById(R.id.welfare_ll_sign));
        // Holder actions come back into this activity through the callback methods below.
        signHolder.setCallback(this);
        debrisHolder = new DebrisVideoHolder(this, (ViewGroup) findViewById(R.id.welfare_ll_debris));
        debrisHolder.setCallback(this);
        // These two holders receive no callback from this activity.
        bannerHolder = new BannerAdHolder(this, (ViewGroup) findViewById(R.id.welfare_ll_game));
        rewardHolder = new RewardAdHolder(this, (ViewGroup) findViewById(R.id.welfare_fl_reward_ad));
        presenter.loadAll();
    }

    @Override
    public void showSignInfo(WelfareSignBean weflareSignBean) {
        // Forwards the bean unchanged. This activity does no null check of its own.
        signHolder.updateSignData(weflareSignBean);
    }

    @Override
    public void showDebrisVideo(DebrisVideoBean debrisVideoBean) {
        // Forwards the bean unchanged to the debris card.
        debrisHolder.bind(debrisVideoBean);
    }

    @Override
    public void showGameInfo(GameInfoBean gameInfoBean) {
        // Forwards the bean unchanged to the game banner.
        bannerHolder.bind(gameInfoBean);
    }

    /**
     * A reward with is_pop "1" is shown in a dialog; its button plays the video that doubles it
     * (action "video") or opens its target. The card of the activity type is then reloaded.
     */
    @Override
    public void showReward(final String day, final int period, final int status, final WelfareRewardBean reward) {
        // Only an explicit "1" pops the dialog. A null reward or any other value goes straight to
        // the reload.
        if (reward != null && TextUtils.equals(reward.getIsPop(), "1")) {
            // An empty button title falls back to the welfare_ok string.
            String button = TextUtils.isEmpty(reward.getBtnTitle()) ? getString(R.string.welfare_ok) : reward.getBtnTitle();
            // The message is "+" and the amount, with the subtitle on a second line when there is
            // one. For example, amount 50 gives "+50", or "+50" followed by a newline and the
            // subtitle.
            new AlertDialog.Builder(this)
                    .setTitle(reward.getTitle())
                    .setMessage(TextUtils.isEmpty(reward.getSubTitle()) ? "+" + reward.getAmount()
                            : "+" + reward.getAmount() + "\n" + reward.getSubTitle())
                    .setPositiveButton(button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Action "video" shows the reward ad again with the same day, period
                            // and status that produced this reward. Any other action with a target
                            // url opens it by action type. With no url, the button only closes the
                            // dialog.
                            if (TextUtils.equals(reward.getAction(), "video")) {
                                presenter.showRewardAd(WelfareActivity.this, day, period, status);
                            } else if (!TextUtils.isEmpty(reward.getTargetUrl())) {
                                new Router(WelfareActivity.this).openByType(reward.getAction(), reward.getTargetUrl());
                            }
                        }
                    })
                    .show();
        }
        // Runs for every result, popped or not, and right away, not after the dialog closes.
        presenter.loadByType(status);
    }

    @Override
    public void requestSignReward(String day, int period, int activityType, String code) {
        // Passes the sign card's day, period, activity type and code to the presenter unchanged.
        presenter.requestReward(day, period, activityType, code);
    }

    @Override
    public void requestVideoAd(int clickType, String action) {
        // Sends an empty day and period 0, with the click type in the status position. The
        // presenter receives this activity to show the ad from.
        presenter.showRewardAd(this, "", 0, clickType);
    }

    /**
     * The debris card's button once all steps are done: claims the card's reward.
     */
    @Override
    public void onAction(String couponId, int viewId, int clickType, String couponCashText) {
        // Sends only the click type, with an empty day and code and period 0, as requestVideoAd
        // does.
        presenter.requestReward("", 0, clickType, "");
    }

    @Nullable
    public String getRoutePath() {
        return "/welfare/activity";
    }
}
