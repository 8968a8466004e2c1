/*
 * Binds the mining tap area: the mining amount, speed, reward against its limit, tap progress, a
 * streak progress bar with elapsed time, a countdown, and a list of "+N" coin labels shown after
 * taps. Page data and info updates both go through bindMiningInfo. An onTick callback from
 * MiningListener, added in onStart and removed in onStop, decrements the cached countdown and
 * advances the streak. The countdown moves only while countdownRunning is set, which
 * bindMiningSpeed does when the cached countdown is positive. Once the countdown drops below -1,
 * MiningTapPresenter is asked to refresh.
 */
package mining.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BindableItem;
import app.adapter.ItemBinder;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.ui.biz.view.CountdownView;
import com.bo.hooked.common.ui.biz.view.StreakProgressBar;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.util.TimeUtils;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MiningConfigBean;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.api.beans.MiningProgressBean;
import com.bo.hooked.mining.ui.widget.TapProgressBar;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;
import com.zq.view.recyclerview.viewholder.RVViewHolder;

import contract.MiningListener;
import contract.MiningListenerDefaults;
import app.tap.MiningTapPresenter;
import time.format.TimeParts;

public class MiningTapBinding extends app.mining2.MiningTapBinding implements MiningListener.Callback {
    /**
     * Gates tickCountdown. It is set by startCountdown and cleared once the countdown has run out.
     */
    private boolean countdownRunning = false;
    private CellAdapter coinAdapter;
    /**
     * Index of the newest coin label in the list. It is reset to 0 when the tap animation ends.
     */
    private int tapIndex;
    private RecyclerView coinList;
    /**
     * Hides the toolbox shadow again; onCountdownEnd posts it one second after showing the shadow.
     */
    private Runnable hideToolboxTask = new Runnable() {
        @Override
        public void run() {
            getViewHelper().setVisibility(R.id.iv_shadow_toolbox, View.GONE);
        }
    };

    public MiningTapBinding(BaseView baseView) {
        super(baseView);
    }


    /**
     * Adds one "+N" row per coin event. From the second row on, tapIndex is pre-incremented and
     * scrolled to, so the newest label is shown. For example, the first event leaves tapIndex at
     * 0, and the second makes it 1 and scrolls to row 1.
     */
    private void appendCoin(int coinCount) {
        String coinText = "+" + coinCount;
        BindableItem<String> coinBind = BindableItem.createBindable(R.layout.mining_tap_coin_cell_en,
                coinText,
                new ItemBinder<String>() {
                    @Override
                    public void bind(RVViewHolder rvViewHolder, String coinText) {
                        rvViewHolder.setText(R.id.tv_coin, coinText);
                    }
                });
        coinAdapter.addItem(coinBind);
        if (coinAdapter.getItemCount() > 1) {
            coinList.scrollToPosition(++tapIndex);
        }
        coinList.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onCoinsEarned(int coinCount) {
        appendCoin(coinCount);
    }

    private void initCoinList(){
        coinList = (RecyclerView) getViewHelper().findView(R.id.rv_tap_coin);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getViewContext());
        coinList.setLayoutManager(layoutManager);
        coinAdapter = new CellAdapter(getViewContext());
        coinList.setAdapter(coinAdapter);
        // Consumes every touch, so the user cannot scroll the list; only appendCoin moves it.
        coinList.setOnTouchListener((v, event) -> true);
    }

    private void stopCountdown() {
        countdownRunning = false;
    }

    /**
     * Decrements the cached countdown by one per tick, writes it back as a string and shows it in
     * the countdown view.
     */
    private void tickCountdown() {
        if (!countdownRunning) return;
        if (presenter == null) return;
        MiningInfoBean info = presenter.getCache().getMiningInfo();
        if (info == null) return;
        int timeRemaining = info.getCountDown() - 1;
        // Example: a cached 0 becomes -1 and is still shown. On the next tick, -1 becomes -2,
        // which triggers the refresh and stops further ticks. The -2 is still written and
        // displayed.
        if (timeRemaining < -1) {
            MiningTapPresenter miningTapPresenter = presenter.getPresenter(MiningTapPresenter.class);
            miningTapPresenter.refresh();
            stopCountdown();
        }
        info.setCountDown(String.valueOf(timeRemaining));
        ((CountdownView) getViewHelper().findView(R.id.cv_mining)).setTimeText(timeRemaining);
    }
    /**
     * Returns early when the info, the limit or the reward is missing. configBean itself must be
     * non-null.
     */
    private void bindCarReward(MiningInfoBean miningInfoBean, MiningConfigBean configBean) {
        if (miningInfoBean == null
                || configBean.getLimit() == null
                || miningInfoBean.getReward() == null) {
            return;
        }
        getViewHelper().setText(R.id.tv_car_reward, miningInfoBean.getReward().getAmount())
                .setText(R.id.tv_car_limit, "/" + configBean.getLimit().getAmount());
        //To check whether rewards are full or not
        int currentReward = NumberUtils.toIntSafe(miningInfoBean.getReward().getAmount());
        int rewardMax = NumberUtils.toIntSafe(configBean.getLimit().getAmount());
        // Both amounts are parsed with toIntSafe. For example, reward "50" with limit "50" counts
        // as full and gets the highlight colour, while "49" stays black.
        boolean rewardFull = currentReward >= rewardMax;
        if (rewardFull) {
            getViewHelper().setTextColor(R.id.tv_car_reward, Color.parseColor("#FFFE540A"));
        } else {
            getViewHelper().setTextColor(R.id.tv_car_reward, Color.BLACK);
        }
    }

    /**
     * A null info is ignored. configBean must be non-null, because the speed and tap bindings read
     * from it directly.
     */
    private void bindMiningInfo(MiningInfoBean miningInfoBean, MiningConfigBean configBean) {
        if (miningInfoBean == null) {
            return;
        }
        TextView tvMiningAmount = ((TextView) getViewHelper().findView(R.id.tv_mining_amount));
        bindCoinText(tvMiningAmount, miningInfoBean.getHooke(), 14, R.drawable.mining_icon_gold_small);
        bindMiningSpeed(miningInfoBean, configBean);
        bindTapProgress(miningInfoBean, configBean);
        bindProgressBar(miningInfoBean);
    }

    /**
     * The bar shows the streak value wrapped into 0..max, while the text shows the full value
     * split into hour, minute and second parts by TimeUtils.secondsToTime.
     */
    private void bindProgressBar(MiningInfoBean miningInfoBean) {
        StreakProgressBar progressBar = (StreakProgressBar) getViewHelper().findView(R.id.pb_powt);
        MiningProgressBean miningProgressBean = miningInfoBean.getProgressBar();
        if (miningProgressBean == null) return;
        int progress = NumberUtils.toIntSafe(miningProgressBean.getCurrent());
        int max = NumberUtils.toIntSafe(miningProgressBean.getMax());
        // Example with max 60: current 61 gives 0 and current 75 gives 14.
        int ratio = progress % (max + 1);
        progressBar.setPbMax(max);
        progressBar.setProgress(ratio);
        TimeParts timeParts = TimeUtils.secondsToTime(progress);
        progressBar.setText(
                timeParts.formatHour()
                        + ":" + timeParts.formatMinute()
                        + ":" + timeParts.formatSecond());
        MiningTapPresenter miningTapPresenter = presenter.getPresenter(MiningTapPresenter.class);
        boolean isActive = miningTapPresenter.isRunning();
        // The animation starts only if it is not already running, so repeated binds do not restart
        // it. It stops whenever the tap presenter is not running.
        if (isActive) {
            if (!progressBar.isAnimating())
                progressBar.startProgressAnimation();
        } else {
            progressBar.stopProgressAnimation();
        }
    }

    private void bindMiningSpeed(MiningInfoBean miningInfoBean, MiningConfigBean configBean) {
        bindCarReward(miningInfoBean, configBean);
        getViewHelper().setText(R.id.tv_mining_speed, configBean.getEfficiency() + "/s");

        // A zero or negative countdown hides the view but does not clear countdownRunning.
        if (miningInfoBean.getCountDown() > 0) {
            getViewHelper().setVisibility(R.id.cv_mining, View.VISIBLE);
            startCountdown();
        } else {
            getViewHelper().setVisibility(R.id.cv_mining, View.GONE);
        }
        ensureInitialized();
        ImageLoader.loadImageDefault(getViewContext(), configBean.getCapacityLogo(),
                (ImageView) getViewHelper().findView(R.id.iv_mining_car));
        ImageLoader.loadImageDefault(getViewContext(), configBean.getEfficiencyLogo(),
                (ImageView) getViewHelper().findView(R.id.iv_mining_speed));
    }

    /**
     * Chooses between accelerated and normal display, depending on whether MiningTapPresenter
     * reports coin progress above zero.
     */
    private void bindTapProgress(MiningInfoBean miningInfoBean, MiningConfigBean configBean) {
        ProgressBar pbTap = (TapProgressBar) getViewHelper().findView(R.id.pb_tap);
        MiningTapPresenter miningTapPresenter = presenter.getPresenter(MiningTapPresenter.class);
        int speedRate = 1;
        int coinTapSpeed = NumberUtils.toIntSafe(configBean.getEfficiency());
        boolean isProgressDoubled = false;
        int currentTap = miningTapPresenter.getCoinProgress();
        // In accelerated mode the bar runs up to the accelerate maximum, uses the doubled
        // drawable, and the shown speed is multiplied by the coin value. Example: efficiency "5"
        // with coin value 2 shows "10/s" and "x2". In normal mode it shows "5/s" and "x1".
        if (currentTap > 0) {
            // Accelerated mode
            pbTap.setMax(NumberUtils.toIntSafe(miningInfoBean.getAccelerateMaxCountDown()));
            pbTap.setProgress(currentTap);
            pbTap.setProgressDrawable(ContextCompat.getDrawable(getViewContext(),
                    R.drawable.mining_tap_double_progress_drawable));
            coinTapSpeed *= miningTapPresenter.getCoinValue();
            isProgressDoubled = true;
        } else {
            pbTap.setProgressDrawable(ContextCompat.getDrawable(getViewContext(),
                    R.drawable.mining_tap_progress_drawable));
            // In normal mode the bar shows the pending count out of the coin count.
            pbTap.setProgress(miningTapPresenter.getPendingCount());
            pbTap.setMax(miningTapPresenter.getCoinCount());
        }
        getViewHelper().setText(R.id.tv_speed_rate, coinTapSpeed + "/s");
        if (isProgressDoubled) {
            speedRate = (int) miningTapPresenter.getCoinValue();
        }
        getViewHelper().setText(R.id.tap_rate, "x" + speedRate);
    }

    private void startCountdown() {
        countdownRunning = true;
    }

    /**
     * Needs the presenter, its cache, the cached info and its progress bean; without any of them
     * it does nothing.
     */
    private void advanceStreak() {
        if (presenter == null
                || presenter.getCache() == null
                || presenter.getCache().getMiningInfo() == null) return;
        MiningInfoBean info = presenter.getCache().getMiningInfo();
        MiningProgressBean miningProgressBean = info.getProgressBar();
        if (miningProgressBean == null) return;
        // While tapping runs, the cached current value goes up by one per tick (for example "41"
        // becomes "42") and the bar is rebound. Otherwise only the animation is stopped.
        if (presenter.getPresenter(MiningTapPresenter.class).isRunning()) {
            int current = NumberUtils.toIntSafe(miningProgressBean.getCurrent());
            miningProgressBean.setCurrent("" + (++current));
            bindProgressBar(info);
        } else {
            StreakProgressBar progressBar = (StreakProgressBar) getViewHelper().findView(R.id.pb_powt);
            progressBar.stopProgressAnimation();
        }
    }

    /**
     * All three toolbox views open the same tap guide.
     */
    private void bindTapListeners() {
        getViewHelper()
                .setOnClickListener(R.id.iv_tools_left, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTapGuide();
                    }
                })
                .setOnClickListener(R.id.iv_tools_right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTapGuide();
                    }
                })
                .setOnClickListener(R.id.tv_tools_box, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTapGuide();
                    }
                });
    }

    @Override
    public void onTick(int reduceTime) {
        tickCountdown();
        advanceStreak();
    }

    @Override
    protected void onTapAnimationEnd() {
        coinList.setVisibility(View.GONE);
        coinAdapter.clear();
        tapIndex = 0;
    }

    @Override
    protected void onCountdownEnd() {
        getViewHelper().setVisibility(R.id.iv_shadow_toolbox, View.VISIBLE);
        getViewHelper().getView().removeCallbacks(hideToolboxTask);
        getViewHelper().getView().postDelayed(hideToolboxTask, 1000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindTapListeners();
        initCoinList();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null && presenter.getPresenter(MiningListener.class) != null) {
            presenter.getPresenter(MiningListener.class).removeCallback(this);
        }
    }

    @Override
    public void notifyChanged() {
        MiningListenerDefaults.notifyChanged(this);
    }

    @Override
    public void onStart() {
        // Registers for onTick and the other MiningListener callbacks; the presenter must already
        // be set.
        super.onStart();
        presenter.getPresenter(MiningListener.class).addCallback(this);
    }

    @Override
    public void onPageData(MiningPageDataBean miningPageDataBean) {
        super.onPageData(miningPageDataBean);
        bindMiningInfo(miningPageDataBean.getMiningResp(), miningPageDataBean.getMiningConfig());
    }

    @Override
    public void onInfoUpdated(MiningInfoBean miningInfoBean) {
        super.onInfoUpdated(miningInfoBean);
        bindMiningInfo(miningInfoBean, presenter.getCache().getMiningConfig());
    }
}
