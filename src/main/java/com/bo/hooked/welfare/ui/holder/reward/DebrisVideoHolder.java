/*
 * Shows a reward cell with a withdraw amount, several images, four step markers and one action
 * button. bind inflates the cell once into the container, and bindDebrisView refills it on every
 * call. The refill styles the button and steps from the bean and picks the currency icons by app
 * language. A button click either asks the callback for a video ad or sends a generic action,
 * depending on btnStatus, and then reports the click.
 */
package com.bo.hooked.welfare.ui.holder.reward;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.ui.framework.widget.JFImageView;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.welfare.R;
import com.bo.hooked.welfare.api.bean.DebrisVideoBean;
import com.bo.hooked.welfare.ui.holder.BaseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppContext;
import locator.ServiceLocator;
import report.events.EventFactory;
import viewhelper.ViewHelper;

public class DebrisVideoHolder extends BaseHolder {
    private View debrisView;

    public DebrisVideoHolder(BaseView view, ViewGroup container) {
        super(view, container);
    }

    private View createDebrisView() {
        return LayoutInflater.from(getViewContext())
                .inflate(R.layout.welfare_cell_reward_debris, getContainer(), false);
    }

    /**
     * Only btnStatus "0" and "1" do anything here; other values match the non-clickable button set
     * by updateButtonState.
     */
    private void onVideoButtonClick(DebrisVideoBean debrisVideo) {
        if (debrisVideo == null) {
            return;
        }
        // This branch casts the callback to VideoCallback, so the object passed to setCallback
        // must implement VideoCallback, or the cast throws ClassCastException.
        if (TextUtils.equals(debrisVideo.getBtnStatus(),
                "0")
        ) {
            // video ad btnStatus is 0
            if (callback != null) {
                ((VideoCallback) callback).requestVideoAd(2, "GameVideoAd");
            }
            reportVideoClick(debrisVideo);
        } else if (TextUtils.equals(debrisVideo.getBtnStatus(),
                "1")
        ) {
            // btnStatus is 1
            callback.onAction("", 0, 2, "");
            reportVideoClick(debrisVideo);
        }
    }

    /**
     * Sends event app_180 at once, with the raw btnStatus string as its only parameter.
     */
    private void reportVideoClick(DebrisVideoBean debrisVideo) {
        Map<String, Object> params = new HashMap<>();
        params.put("btnStatus", debrisVideo.getBtnStatus());

        ServiceLocator.getInstance().getService(IReportService.class)
                .reportEventImmediately(EventFactory.createAppEvent("app_180", params));
    }

    /**
     * With btnStatus "0" the button is red and clickable and shows a play-video icon at the text's
     * end. With "1" it is the same red clickable button with no icon. Any other value gives the
     * unclick background, no icon, and clickable set to false.
     */
    private void updateButtonState(ViewHelper viewHelper, DebrisVideoBean debrisVideo) {
        TextView tvVideo = (TextView) viewHelper.findView(R.id.tv_video);
        if (TextUtils.equals(debrisVideo.getBtnStatus(),
                "0")
        ) {
            // video ad
            tvVideo.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(getViewContext(),
                            R.drawable.common_icon_play_video), null);
            // Clickability is set on every call because the cell is reused across binds, so an
            // earlier disabled state must be undone.
            viewHelper.findView(R.id.iv_btn).setClickable(true);
            viewHelper.setBackgroundResource(R.id.iv_btn,
                    R.drawable.common_bg_btn_red);
        } else if (TextUtils.equals(debrisVideo.getBtnStatus(),
                "1")
        ) {
            viewHelper.findView(R.id.iv_btn).setClickable(true);
            tvVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHelper.setBackgroundResource(R.id.iv_btn,
                    R.drawable.common_bg_btn_red);
        } else {
            viewHelper.findView(R.id.iv_btn).setClickable(false);
            tvVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHelper.setBackgroundResource(R.id.iv_btn,
                    R.drawable.common_bg_btn_unclick);
        }
    }

    /**
     * A checked marker gets its fill color, turns drawing back on with setWillNotDraw(false) and
     * shows the check icon. markStepUnchecked sets another fill and willNotDraw, which lets
     * Android skip the view's own drawing.
     */
    private void markStepChecked(JFImageView stepView) {
        stepView.setSolidColor(Color.parseColor("#FF58D72D"));
        stepView.setWillNotDraw(false);
        stepView.setImageResource(R.drawable.common_icon_step_checked);
    }

    /**
     * The cash icons are the default. When the current language's region equals Brazil's region,
     * every currency slot uses the small gold icon instead.
     */
    private void updateCurrencyIcons(ViewHelper viewHelper) {
        Drawable bigIcon = ContextCompat.getDrawable(getViewContext(),
                R.drawable.common_icon_cash_big
        );
        Drawable smallIcon = ContextCompat.getDrawable(getViewContext(),
                R.drawable.common_icon_cash
        );
        String lang = LanguageManager
                .parseLanguageType(LanguageManager.getCurrentLanguage())
                .getRegion();
        if (TextUtils.equals(LanguageManager.LanguageType.BRAZIL.getRegion(), lang)) {
            bigIcon = ContextCompat.getDrawable(getViewContext(),
                    R.drawable.common_icon_gold_small
            );
            smallIcon = bigIcon;
        }
        viewHelper
                .setImageDrawable(R.id.iv_currency_icon, bigIcon)
                .setCompoundDrawables(R.id.tv_amount, smallIcon, null, null, null)
                .setCompoundDrawables(R.id.tv_cash_amount, bigIcon, null, null, null);
    }

    /**
     * Checks the first currStep markers in order and unchecks the rest. For example, currStep 2
     * checks steps 1 and 2 and unchecks 3 and 4; a value of 0 or less unchecks all four, and 4 or
     * more checks all four.
     */
    private void updateSteps(ViewHelper viewHelper, DebrisVideoBean debrisVideo) {
        if (debrisVideo == null || viewHelper == null) {
            return;
        }
        List<JFImageView> stepImageViews = new ArrayList<>();
        stepImageViews.add((JFImageView) viewHelper.findView(R.id.iv_step_1));
        stepImageViews.add((JFImageView) viewHelper.findView(R.id.iv_step_2));
        stepImageViews.add((JFImageView) viewHelper.findView(R.id.iv_step_3));
        stepImageViews.add((JFImageView) viewHelper.findView(R.id.iv_step_4));

        for (int i = 0; i < stepImageViews.size(); i++) {
            JFImageView step = stepImageViews.get(i);

            if (i < debrisVideo.getCurrStep()) {
                markStepChecked(step);
            } else {
                markStepUnchecked(step);
            }
        }
    }

    private void markStepUnchecked(JFImageView stepView) {
        stepView.setSolidColor(Color.parseColor("#FFFE540A"));
        stepView.setWillNotDraw(true);
    }

    /**
     * Every call resets the texts, button state, steps and icons, so a reused cell shows the
     * current bean rather than the previous one.
     */
    public void bindDebrisView(ViewHelper viewHelper,
                               DebrisVideoBean debrisVideo) {
        viewHelper.setText(R.id.tv_left_title, debrisVideo.getLeftTitle())
                .setText(R.id.tv_video, debrisVideo.getBtnTitle())
                // cash card part
                .setText(R.id.tv_cash_amount, debrisVideo.getWithdraw())
                // normal amount on right of coin icon
                .setText(R.id.tv_amount, debrisVideo.getWithdraw());

        // Images with an empty URL are not loaded, so those image views keep whatever they showed
        // before.
        if (!TextUtils.isEmpty(debrisVideo.getLeftTopImg())) {
            ImageLoader.loadImageDefault(getViewContext(), debrisVideo.getLeftTopImg(),
                    (ImageView) viewHelper.findView(R.id.iv_left_icon));
        }
        if (!TextUtils.isEmpty(debrisVideo.getLeftImg())) {
            ImageLoader.loadImageDefault(getViewContext(), debrisVideo.getLeftImg(),
                    (ImageView) viewHelper.findView(R.id.iv_left_debris));
        }
        // The mint image is the only one hidden when its URL is empty.
        if (!TextUtils.isEmpty(debrisVideo.getRightMintImg())) {
            ImageLoader.loadImageDefault(getViewContext(), debrisVideo.getRightMintImg(),
                    (ImageView) viewHelper.findView(R.id.iv_mint));
            viewHelper.setVisibility(R.id.iv_mint, View.VISIBLE);
        } else {
            viewHelper.setVisibility(R.id.iv_mint, View.GONE);
        }

        if (!TextUtils.isEmpty(debrisVideo.getImg())) {
            ImageLoader.loadImageDefault(getViewContext(), debrisVideo.getImg(),
                    (ImageView) viewHelper.findView(R.id.iv_cash_card));
        }

        updateButtonState(viewHelper, debrisVideo);

        updateSteps(viewHelper, debrisVideo);

        updateCurrencyIcons(viewHelper);


        // The listener is replaced on each call, so a click acts on the bean captured here, which
        // is the latest one bound.
        viewHelper.setOnClickListener(R.id.iv_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoButtonClick(debrisVideo);
            }
        });
    }

    public void bind(DebrisVideoBean debrisVideo) {
        if (debrisVideo == null) {
            return;
        }
        // A bean without a withdraw amount is skipped before anything is inflated, which leaves
        // the container unchanged.
        if (debrisVideo.getWithdraw() == null || TextUtils.isEmpty(debrisVideo.getWithdraw()))
            return;

        // The cell is inflated and added once; later binds refill the same cell through the
        // container's view helper.
        if (debrisView == null) {
            debrisView = createDebrisView();
            addViewToContainer(debrisView);
        }

        ViewHelper viewHelper = getViewHelper();
        bindDebrisView(viewHelper, debrisVideo);
    }

    /**
     * Adds video ad requests to ActionCallback; the click handler passes click type 2 and the
     * action "GameVideoAd".
     */
    public interface VideoCallback extends BaseHolder.ActionCallback {
        void requestVideoAd(int clickType, String action);
    }
}
