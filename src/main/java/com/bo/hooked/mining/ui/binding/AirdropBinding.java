/*
 * Drives the airdrop card on the mining page: it fills the reward amount, title and click target
 * from the page data, then runs a seconds countdown. `onPageData` passes the airdrop part to
 * `bindAirdrop`, which hands off to `applyAirdrop`; that stores the bean and the starting count.
 * While the count is positive, the binding registers itself as a `MiningListener` callback, so
 * each `onTick` lowers the count by one and redraws. At zero it swaps the countdown for the jump
 * button and unregisters, which stops the ticks.
 */
package com.bo.hooked.mining.ui.binding;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bo.hooked.common.ui.biz.view.CountdownView;
import com.bo.hooked.common.ui.framework.widget.JFView;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.util.PriceFormatter;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean.AirdropRespBean;

import contract.MiningListener;
import contract.MiningListenerDefaults;

public class AirdropBinding extends BaseMiningPresenter implements MiningListener.Callback {
	/**
	 * Bean from the last `applyAirdrop`; `onTick` redraws from it, so it must be set before any
	 * tick arrives.
	 */
	private AirdropRespBean airdrop;
	/**
	 * Seconds still left, counted down locally; the server value is read only when new page data
	 * is applied.
	 */
	private int countdownSeconds;

	@Override
	public void onPageData(MiningPageDataBean bean) {
		bindAirdrop(bean.getAirdropResp());
	}

	private void bindAirdrop(AirdropRespBean bean) {
		// A null airdrop section leaves every airdrop view as it was last bound.
		if (bean == null) return;
		if (bean.getPeso() != null) {
			String peso = PriceFormatter.formatAmount(getViewContext(), bean.getPeso().getAmount());
			bindTextWithIcon((TextView) getViewHelper().findView(R.id.tv_airdrop_coin), peso, 14,
					R.drawable.mining_icon_gold_small);
		} else {
			// With no amount, the coin text is blanked so a value from earlier data does not stay
			// on screen.
			getViewHelper().setText(R.id.tv_airdrop_coin, "");
		}
		getViewHelper().setText(R.id.tv_airdrop_title, bean.getTitle())
				.setOnClickListener(R.id.iv_airdrop_bg, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The URL is read when the user clicks, and an empty one makes the click
						// do nothing.
						if (!TextUtils.isEmpty(bean.getTargetUrl())) {
							getRouter().openByPrefix(bean.getTargetUrl());
						}
					}
				});

		applyAirdrop(bean);
	}

	@Override
	public void onTick(int countdown) {
		// The tick argument is ignored and the local counter is used. For example, a server count
		// of "3" gives 3, then 2, 1 and 0 over three ticks, and the third tick switches to the
		// jump button.
		countdownSeconds = countdownSeconds - 1;
		bindCountdownState(airdrop, countdownSeconds);
	}

	private void applyAirdrop(AirdropRespBean airdrop) {
		this.airdrop = airdrop;
		countdownSeconds = NumberUtils.toIntSafe(airdrop.getCountDown());
		bindCountdownState(airdrop, countdownSeconds);

		// A count of zero or below never subscribes, so the card shows the jump state straight
		// away.
		if (countdownSeconds > 0) {
			registerCountdown();
		}
	}

	/**
	 * A positive count shows the countdown and tints the bottom strip. Otherwise the jump button
	 * gets the bean's jump title and either its background image or a fixed colour.
	 */
	private void bindCountdownState(AirdropRespBean airdrop, int seconds) {
		if (seconds > 0) {
			getViewHelper().setVisibility(R.id.cv_airdrop, View.VISIBLE)
					.setVisibility(R.id.tv_go_quiz, View.GONE);
			CountdownView countdown = (CountdownView) getViewHelper().findView(R.id.cv_airdrop);
			countdown.setTimeText(seconds);
			JFView tv = (JFView) getViewHelper().findView(R.id.view_airdrop_bottom);
			tv.setSolidColor(Color.parseColor("#FFFEF299"));
		} else {
			getViewHelper().setText(R.id.tv_go_quiz, airdrop.getJumpTitle())
					.setVisibility(R.id.tv_go_quiz, View.VISIBLE)
					.setVisibility(R.id.cv_airdrop, View.GONE);
			JFView tv = (JFView) getViewHelper().findView(R.id.view_airdrop_bottom);

			if (!TextUtils.isEmpty(airdrop.getBgUrl())) {
				ImageLoader.loadBackground(getViewContext(), airdrop.getBgUrl(), getViewHelper().findView(R.id.tv_go_quiz));
				// The loaded image supplies the background, so the strip's solid colour is cleared
				// to 0 (transparent).
				tv.setSolidColor(0);
			} else {
				tv.setSolidColor(Color.parseColor("#FFFE540A"));
			}
			// Unsubscribing here stops ticks once the count reaches zero, so the counter is not
			// driven below zero.
			unregisterCountdown();
		}
	}

	private void registerCountdown() {
		presenter.getPresenter(MiningListener.class).addCallback(this);
	}

	private void unregisterCountdown() {
		presenter.getPresenter(MiningListener.class).removeCallback(this);
	}

	@Override
	public void notifyChanged() {
		MiningListenerDefaults.notifyChanged(this);
	}
}
