/*
 * Drives the mining page's main panel. Page data and info updates refresh the mined amount, the
 * vehicle reward against its limit, either a countdown or the per-second speed, a timed tip
 * bubble, the tool logos and the tap progress bar. While the cached countdown is positive, the
 * class registers as a MiningListener callback. Each tick then lowers the cached value until it
 * runs out, and MiningTapPresenter is asked to refresh. Earned coins appear as "+n" rows in a
 * touch-blocked list, which is cleared when the tap animation ends. onAttach must run first, since
 * it creates that list.
 */
package com.bo.hooked.mining.ui.binding;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.ui.biz.view.CountdownView;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MiningConfigBean;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.helper.SurpriseHelper;
import com.bo.hooked.mining.ui.widget.TapProgressBar;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;
import com.zq.view.recyclerview.viewholder.RVViewHolder;
import app.adapter.BindableItem;
import app.adapter.ItemBinder;
import contract.MiningListener;
import contract.MiningListenerDefaults;
import app.tap.MiningTapPresenter;
import app.mining2.MiningTapBinding;

public class MiningPagePresenter extends MiningTapBinding implements MiningListener.Callback {
    /**
     * Kept as a single instance so that onCountdownEnd can remove a pending post before it queues
     * a new one.
     */
    private final Runnable hideToolboxTask = new Runnable() {
        @Override
        public void run() {
            // 隐藏工具箱阴影
            getViewHelper().setVisibility(R.id.iv_shadow_toolbox, View.GONE);
        }
    };
    /**
     * Created in initRecycler from onAttach; showCoinAdded and onTapAnimationEnd use both without
     * null checks.
     */
    private CellAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Scroll target within one tap burst; it is reset to 0 when the tap animation ends.
     */
    private int tapCount;
    /**
     * Last non-empty bubble text from page data; it is cleared ten seconds after it is shown.
     */
    private String bubbleText;

    public MiningPagePresenter(BaseView view) {
        super(view);
    }

    // 主动消费事件，让recyclerview 不能滚动
    private static boolean consumeTouch(View v, MotionEvent event) {
        // Returning true marks every touch as handled, so the user cannot scroll the coin list.
        return true;
    }


    // 金币跳动提示
    private void showCoinAdded(int coins) {
        String content = "+" + coins;
        BindableItem<String> cell = BindableItem.createBindable(R.layout.mining_tap_coin_cell, content,
                new ItemBinder<String>() {
                    @Override
                    public void bind(RVViewHolder holder, String content) {
                        holder.setText(R.id.tv_coin, content);
                    }
                });
        adapter.addItem(cell);
        // Scrolling starts at the third row. Adding it makes the count 3, tapCount goes from 0 to
        // 1 and the list scrolls to position 1; the fourth row scrolls to 2, and so on.
        if (adapter.getItemCount() > 2) {
            recyclerView.scrollToPosition(++tapCount);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) getViewHelper()
                .findView(R.id.rv_tap_coin);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getViewContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CellAdapter(getViewContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(MiningPagePresenter::consumeTouch);
    }

    @Override
    public void notifyChanged() {
        MiningListenerDefaults.notifyChanged(this);

    }

    private void unregisterListener() {
        // Both the page presenter and its MiningListener are checked, so nothing happens when
        // either is absent.
        if (presenter != null && presenter.getPresenter(MiningListener.class) != null) {
            presenter.getPresenter(MiningListener.class).removeCallback(this);
        }
    }

    private void updateCountdown() {
        if (presenter == null) {
            return;
        }
        MiningInfoBean info = presenter
                .getCache().getMiningInfo();
        if (info == null) {
            return;
        }
        // Each tick lowers the cached countdown by one. From 0 the value becomes -1 and is still
        // shown. On the next tick -1 becomes -2, which is below -1, so the tap presenter refreshes
        // and this class stops listening.
        int time = info.getCountDown() - 1;
        if (time < -1) {
            presenter.getPresenter(MiningTapPresenter.class).refresh();
            unregisterListener();
        }
        // Written back to the cache as a string so that the next tick counts on from it; the view
        // shows it even on the refreshing tick.
        info.setCountDown(String.valueOf(time));
        ((CountdownView) getViewHelper().findView(R.id.cv_mining)).setTimeText(time);

    }

    private void updateCarReward(MiningInfoBean info, MiningConfigBean config) {
        if (info == null || config.getLimit() == null || info.getReward() == null) {
            return;
        }
        getViewHelper()
                .setText(R.id.tv_car_reward, info.getReward().getAmount())
                .setText(R.id.tv_car_limit, "/" + config.getLimit().getAmount());
        // Both amounts are compared as integers through NumberUtils.toIntSafe. A reward of "50"
        // against a limit of "50" is at the limit and turns orange-red, while "49" stays dark
        // gray.
        if (NumberUtils.toIntSafe(info.getReward().getAmount())
                >= NumberUtils.toIntSafe(config.getLimit().getAmount())) {
            getViewHelper().setTextColor(R.id.tv_car_reward, Color.parseColor("#FFFE540A"));
        } else {
            getViewHelper().setTextColor(R.id.tv_car_reward, Color.parseColor("#FF333333"));
        }


    }

    private void updateMiningInfo(MiningInfoBean info, MiningConfigBean config) {
        if (info == null) {
            return;
        }
        bindCoinText((TextView) getViewHelper().findView(R.id.tv_mining_amount), info.getHooke(), 14,
                R.drawable.mining_icon_gold_small);
        updateSpeedAndTips(info, config);
        updateTapProgress(info, config);
    }

    private void updateSpeedAndTips(MiningInfoBean info, MiningConfigBean config) {
        updateCarReward(info, config);
        // A positive countdown swaps the speed group for the countdown view and registers for
        // ticks. Otherwise the configured efficiency is shown, such as "12/s".
        if (info.getCountDown() > 0) {
            getViewHelper().setVisibility(R.id.group_speed, View.GONE)
                    .setVisibility(R.id.cv_mining, View.VISIBLE);
            registerListener();
        } else {
            getViewHelper().setText(R.id.tv_mining_speed, config.getEfficiency() + "/s");
            getViewHelper().setVisibility(R.id.group_speed, View.VISIBLE)
                    .setVisibility(R.id.cv_mining, View.GONE);
        }
        //气泡
        if (!TextUtils.isEmpty(bubbleText)) {
            // The bubble stays for ten seconds. The delayed hide only touches the view while the
            // presenter is started, but the text is cleared and ensureInitialized runs either way.
            // Without a bubble, ensureInitialized runs at once.
            getViewHelper().setVisibility(R.id.tv_tools_tips, View.VISIBLE)
                    .setText(R.id.tv_tools_tips, bubbleText);
            getViewHelper().findView(R.id.tv_tools_tips).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isStarted()) {
                        getViewHelper().setVisibility(R.id.tv_tools_tips, View.GONE);
                    }
                    bubbleText = "";
                    ensureInitialized();
                }
            }, 10000);
        } else {
            getViewHelper().setVisibility(R.id.tv_tools_tips, View.GONE);
            ensureInitialized();
        }
        //容量和速度图标
        ImageLoader.loadImageDefault(getViewContext(), config.getCapacityLogo(),
                (ImageView) getViewHelper().findView(R.id.iv_mining_car));
        ImageLoader.loadImageDefault(getViewContext(), config.getEfficiencyLogo(),
                (ImageView) getViewHelper().findView(R.id.iv_mining_speed));

    }

    private void updateTapProgress(MiningInfoBean info, MiningConfigBean config) {
        ProgressBar progressBar = (TapProgressBar) getViewHelper().findView(R.id.pb_tap);
        MiningTapPresenter tapPresenter = presenter.getPresenter(
                MiningTapPresenter.class);
        int tapProgress = tapPresenter.getCoinProgress();
        int efficiency = NumberUtils.toIntSafe(config.getEfficiency());
        int tapRate = 1;
        if (tapProgress > 0) {
            //双倍
            progressBar.setMax(NumberUtils.toIntSafe(info.getAccelerateMaxCountDown()));
            progressBar.setProgress(tapProgress);
            progressBar.setProgressDrawable(
                    ContextCompat.getDrawable(getViewContext(),
                            R.drawable.mining_tap_double_progress_drawable));
            // In doubled mode the coin value multiplies the shown speed: an efficiency of 10 with
            // a coin value of 2 shows "20/s" and "x2".
            efficiency *= tapPresenter.getCoinValue();
            tapRate = (int) tapPresenter.getCoinValue();
        } else {
            progressBar.setProgressDrawable(ContextCompat
                    .getDrawable(getViewContext(), R.drawable.mining_tap_progress_drawable));
            // In normal mode the bar shows pending taps out of the coin count, and the rate stays
            // "x1".
            progressBar.setProgress(tapPresenter.getPendingCount());
            progressBar.setMax(tapPresenter.getCoinCount());
        }
        getViewHelper().setText(R.id.tv_speed_rate, efficiency + "/s")
                .setText(R.id.tap_rate, "x" + tapRate);

    }

    private void showSurprise() {
        new SurpriseHelper(baseView, "MiningSurprise")
                .bindClick(getViewHelper().findView(R.id.view_surprise));
    }

    private void registerListener() {
        presenter.getPresenter(MiningListener.class)
                .addCallback(this);
    }


    @Override
    public void onTick(int left) {
        // The value passed in is ignored; updateCountdown works out the next value from the cached
        // info instead.
        updateCountdown();
    }

    private void bindTapListeners() {
        getViewHelper().setOnClickListener(R.id.view_mining_tool_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTapGuide();
            }
        });
        showSurprise();

    }

    @Override
    protected void onTapAnimationEnd() {
        // Emptying the list and resetting tapCount makes the next tap burst start again from row
        // 0, with no scrolling.
        recyclerView.setVisibility(View.GONE);
        adapter.clear();
        tapCount = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initRecycler();
        bindTapListeners();

    }

    @Override
    public void onPageData(MiningPageDataBean payload) {
        super.onPageData(payload);
        // An empty bubble in a later payload leaves any pending text in place rather than clearing
        // it.
        if (!TextUtils.isEmpty(payload.getBubbleContent())) {
            bubbleText = payload.getBubbleContent();
        }
        // 挖矿信息产量：速度：状态等
        updateMiningInfo(payload.getMiningResp(), payload.getMiningConfig());
        loadAnimation(payload.getMiningConfig().getMiningImgUrl());

    }


    @Override
    public void onInfoUpdated(MiningInfoBean info) {
        super.onInfoUpdated(info);
        updateMiningInfo(info, presenter.getCache().getMiningConfig());
    }


    @Override
    protected void onCoinsEarned(int amount) {
        showCoinAdded(amount);
    }

    @Override
    protected void onCountdownEnd() {
        // Removing and then re-posting the hide task restarts the one-second delay, so repeated
        // calls keep the shadow visible until one second after the last call.
        getViewHelper().setVisibility(R.id.iv_shadow_toolbox, View.VISIBLE);
        getViewHelper().getView().removeCallbacks(hideToolboxTask);
        getViewHelper().getView().postDelayed(hideToolboxTask, 1000L);
    }


}
