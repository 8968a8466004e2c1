/*
 * Counts taps on the mining screen and sends an "app_191" event through IReportService whenever
 * the taps since the last report reach the current threshold. The threshold is 1 until the reports
 * made today reach dailyLimit, then 50. The daily report count and last report time are kept in
 * PrefsHelper, so the stage survives a new instance, and a change of UTC day clears the counts.
 * reportPending and onMiningStop flush taps that have not yet reached a threshold.
 */
package com.bo.hooked.mining.helper;

import android.text.TextUtils;

import com.bo.hooked.common.util.DeviceUtils;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.util.TimeUtils;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.report.spi.service.IReportService;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;
import app.config.AppConfigManager;

import prefs.PrefsHelper;

import presenter.PresenterHolder;

import locator.ServiceLocator;

import report.events.EventFactory;

public class TapCounter {
    private int stage;
    /**
     * Total taps counted today or since the last onMiningStop; lastReportedCount holds its value
     * at the last report.
     */
    private int lastTapTime;
    private int lastReportedCount;
    /**
     * Reports sent today, persisted under TAP_LAST_COUNTS_KEY and compared with dailyLimit to
     * choose the stage.
     */
    private int dailyTapCount;
    /**
     * Start of the interval measured as totalTime: set on the first tap and moved to each report's
     * time.
     */
    private long lastTapTime2;
    private float lastX;
    private float lastY;
    private String lastStatus;
    /**
     * 每次上报之间的点击次数；当天上报次数达到上限后使用第二个值
     */
    private int[] thresholds = {1, 50};
    /**
     * Replaced by the tapDayLimit A/B value when it parses to more than 1; values of 1 or less
     * keep 50.
     */
    private int dailyLimit = 50;

    public TapCounter() {
        loadConfig();
    }

    public void onTap(PresenterHolder holder, float x, float y) {
        if (!AppConfigManager.getInstance().isTapReportEnabled()) {
            return;
        }
        resetIfNewDay();
        // Reinitialises the interval start when it is unset or lies in the future, such as after
        // the clock was set back, so totalTime is not negative.
        if (lastTapTime2 <= 0 || lastTapTime2 >= System.currentTimeMillis()) {
            lastTapTime2 = System.currentTimeMillis();
        }
        lastTapTime++;
        lastX = x;
        lastY = y;
        lastStatus = resolveStatus(holder);
        // Equality, not >=: in stage 1 with lastReportedCount 100 the report fires on tap 150
        // exactly.
        if (isStepReached()) {
            report();
        }
    }

    private void resetIfNewDay() {
        long last = PrefsHelper.getInstance().getLong("TAP_LAST_TIME_KEY", 0L);
        long now = System.currentTimeMillis();
        // On the first run the stored time is 0, which never matches today, so counts are cleared
        // and the current time stored.
        if (!TimeUtils.isSameDayUtc(last, now)) {
            reset();
            PrefsHelper.getInstance().putLong("TAP_LAST_TIME_KEY", now);
        }
    }

    private boolean isStepReached() {
        return lastTapTime - lastReportedCount == thresholds[stage];
    }

    private void report() {
        int step = lastTapTime - lastReportedCount;
        long tsTemp = System.currentTimeMillis();
        // With interval start 10,000 and now 25,000, totalTime is 15,000 ms.
        long tTime = lastTapTime2 > 0 ? tsTemp - lastTapTime2 : 0L;
        Map<String, Object> data = new HashMap<>();
        data.put("lastStatus", lastStatus);
        data.put("lastX", (int) lastX);
        data.put("lastY", (int) lastY);
        data.put("totalCounts", lastTapTime);
        data.put("step", step);
        data.put("ts", tsTemp);
        data.put("totalTime", tTime);
        data.put("reportId", getReportId());
        ServiceLocator.getInstance().getService(IReportService.class).reportEventImmediately(EventFactory.createAppEvent("app_191", data));

        // Moves the baseline to this report and persists the day's count before advanceStage
        // checks it; with dailyLimit 50, the 50th report switches the threshold from 1 to 50.
        lastReportedCount = lastTapTime;
        lastTapTime2 = tsTemp;
        dailyTapCount++;
        PrefsHelper.getInstance().putLong("TAP_LAST_TIME_KEY", tsTemp);
        PrefsHelper.getInstance().putInt("TAP_LAST_COUNTS_KEY", dailyTapCount);
        advanceStage();
    }

    private String resolveStatus(PresenterHolder holder) {
        if (holder == null || holder.getCache() == null || holder.getCache().getMiningInfo() == null) {
            return "Unknown";
        }
        MiningInfoBean bean = holder.getCache().getMiningInfo();
        // Checks run in order, so a positive countdown gives Finish even when startTime is empty;
        // a reward at or above the configured limit amount is also Finish.
        if (bean.getCountDown() > 0) {
            return "Finish";
        }
        if (bean.getReward() != null && holder.getCache().getMiningConfig() != null && holder.getCache().getMiningConfig().getLimit() != null) {
            int userAmount = NumberUtils.toIntSafe(bean.getReward().getAmount());
            int apiAmount = NumberUtils.toIntSafe(holder.getCache().getMiningConfig().getLimit().getAmount());
            if (userAmount >= apiAmount) {
                return "Finish";
            }
        }
        if (TextUtils.isEmpty(bean.getStartTime())) {
            return "IDLE";
        }
        return "Mining";
    }

    private String reportId;

    /**
     * Built once per instance from the device identifier and the creation time, so every report
     * from one counter carries the same id.
     */
    private String getReportId() {
        if (TextUtils.isEmpty(reportId)) {
            reportId = DeviceUtils.getUniqueIdentifier(AppContext.getInstance().getContext()) + "-" + System.currentTimeMillis();
        }
        return reportId;
    }

    private void loadConfig() {
        stage = 0;
        int i = NumberUtils.toIntSafe(AppConfigManager.getInstance().getAbConfigValue("tapDayLimit"));
        if (i > 1) {
            dailyLimit = i;
        }
        dailyTapCount = PrefsHelper.getInstance().getInt("TAP_LAST_COUNTS_KEY", 0);
        // Restoring the stored count before advanceStage lets a counter created after today's
        // limit start directly at threshold 50.
        advanceStage();
    }

    private void advanceStage() {
        if (dailyTapCount >= dailyLimit && stage < thresholds.length - 1) {
            stage++;
        }
    }

    /**
     * Leaves lastTapTime2 untouched; the zeroed daily count is persisted so a new instance agrees
     * with this one.
     */
    private void reset() {
        stage = 0;
        dailyTapCount = 0;
        lastReportedCount = 0;
        lastTapTime = 0;
        PrefsHelper.getInstance().putInt("TAP_LAST_COUNTS_KEY", dailyTapCount);
    }

    public void reportPending() {
        // Sends taps below the threshold, e.g. 30 taps in stage 1 report with step 30.
        if (lastTapTime - lastReportedCount > 0) {
            report();
        }
    }

    public void onMiningStop() {
        // Acts only when the most recent tap resolved the Mining status.
        if (!TextUtils.equals(lastStatus, "Mining")) {
            return;
        }
        if (lastTapTime - lastReportedCount > 0) {
            report();
        }
        // Stage returns to 0 while dailyTapCount is kept, so the next tap reports at once and
        // advanceStage then restores stage 1 if the daily limit was already reached.
        stage = 0;
        lastReportedCount = 0;
        lastTapTime = 0;
    }
}
