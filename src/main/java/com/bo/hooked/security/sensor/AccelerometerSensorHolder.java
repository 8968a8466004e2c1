/*
 * Samples the accelerometer while its host view is visible and sends at most one reading per
 * minute as event app_43. The limit is five reports per calendar day. Readings go from
 * onSensorChanged through recordSample into a single buffered sample, which reportSensorEvent
 * sends and clears. The daily count and last report time live in prefs and are shared by
 * isReportLimitReached and reportSensorEvent. Sampling starts only after start() and is then
 * driven by the host's resume and pause.
 */
package com.bo.hooked.security.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.TimeUtils;
import com.bo.hooked.common.visible.LifecycleObserverImpl;
import com.bo.hooked.report.spi.bean.ReportPlatform;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.security.sensor.bean.SensorEventBean;
import com.bo.hooked.service.security.SensorTypeEnum;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;

import prefs.PrefsHelper;

import report.events.EventFactory;

import com.bo.hooked.common.util.MathUtils;

/**
 * 加速度
 */
public class AccelerometerSensorHolder extends SensorSession {
    //上次上报时间
    private long lastReportTime;
    /**
     * Sample buffered for the next report. It is replaced when a new sample's magnitude exceeds
     * its getMax(), and cleared after each report.
     */
    private SensorEventBean pendingEvent;
    private BaseView hostView;

    /**
     * Construction only hooks the host lifecycle. Sampling waits for start() and then onStart or
     * onResume; the host's destroy releases the holder, so the next host gets its own.
     */
    public AccelerometerSensorHolder(BaseView hostView) {
        this.hostView = hostView;
        registerLifecycleObserver();
    }

    private void registerLifecycleObserver() {
        if (hostView == null) {
            return;
        }
        // Pause unregisters the listener. Resume registers it again only when it is not already
        // listening and the daily limit is not reached.
        hostView.getLifecycle().addObserver(new LifecycleObserverImpl(hostView.getLifecycle()) {
            @Override
            protected void onPause() {
                super.onPause();
                stopListening();
            }

            @Override
            protected void onResume() {
                super.onResume();
                if (hostView == null) {
                    return;
                }
                startListeningIfAllowed();
            }

            @Override
            protected void onDestroy() {
                super.onDestroy();
                stopListening();
                SensorController.getInstance().removeHolder(AccelerometerSensorHolder.this);
            }
        });
    }

    /**
     * 判断是否到达上报限制
     */
    private boolean isReportLimitReached() {
        long currentTime = System.currentTimeMillis();

        // The count and the time of the last report persist in prefs, so the limit of 5 holds
        // across app restarts.
        int reportCount = PrefsHelper.getInstance().getInt("REPORT_COUNT_KEY", 0);

        boolean isSameReportDay = TimeUtils.isSameDay(currentTime,
                PrefsHelper.getInstance().getLong("REPORT_TIME_KEY", 0L));

        // A count from an earlier day does not block. For example, 5 reports stored yesterday give
        // isSameReportDay false, so sampling may start.
        if (isSameReportDay && reportCount >= 5) {
            return true;
        } else {
            return false;
        }
    }

    private void startListeningIfAllowed() {
        if (!isListening()
                && !isReportLimitReached()) {
            // startSensor also returns early until start() has been called, so a resume before
            // start() registers nothing.
            startSensor(hostView.getViewContext(), 1);
        }
    }

    private void stopListening() {
        stopSensor();
    }

    private void reportSensorEvent() {
        long currentTime = System.currentTimeMillis();

        int reportCount = PrefsHelper.getInstance().getInt("REPORT_COUNT_KEY", 0);

        boolean isSameReportDay = TimeUtils.isSameDay(currentTime,
                PrefsHelper.getInstance().getLong("REPORT_TIME_KEY", 0L));

        // The same daily check runs here because this path is reached from sensor callbacks rather
        // than from the start path.
        if (isSameReportDay && reportCount >= 5) {
            return;
        }
        // 新的一天重新计数
        if (!isSameReportDay) {
            reportCount = 0;
        }

        // Nothing is sent when no sample is buffered or its getMax() is at most 1.0.
        // lastReportTime then stays unchanged, so the next sample tries again.
        if (pendingEvent == null || pendingEvent.getMax() <= 1.0f) {
            return;
        }

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("sensorType", pendingEvent.getSensorType());
        eventParams.put("x", pendingEvent.getX());
        eventParams.put("y", pendingEvent.getY());
        eventParams.put("z", pendingEvent.getZ());

        // Sent at once to the HOOKED platform with the sensor type and the three axis values.
        ServiceLocator.getInstance().getService(IReportService.class)
                .reportEventImmediately(EventFactory.createEventForPlatform("app_43",
                        eventParams, ReportPlatform.HOOKED));

        pendingEvent = null;
        lastReportTime = currentTime;

        // Example: a count of 4 stored today becomes 5 here and is saved, and the listener is
        // stopped. isReportLimitReached then refuses later resumes until the day changes.
        reportCount += 1;
        PrefsHelper.getInstance().putInt("REPORT_COUNT_KEY", reportCount);
        PrefsHelper.getInstance().putLong("REPORT_TIME_KEY", lastReportTime);

        if (reportCount >= 5) {
            stopListening();
        }
    }

    private void recordSample(float x, float y, float z) {
        if (pendingEvent == null) {
            pendingEvent = new SensorEventBean();
            pendingEvent.setSensorType(getSensorTypeName()).setX(x).setY(y).setZ(z);
        } else if (MathUtils.magnitude(x, y, z) > pendingEvent.getMax()) {
            pendingEvent.setX(x).setY(y).setZ(z);
        }
        // Reports at most once per minute. Because lastReportTime starts at 0, the first recorded
        // sample already passes this check.
        if (System.currentTimeMillis() - lastReportTime > 1000L * 60) {
            reportSensorEvent();
        }
    }

    @Override
    protected void onStart() {
        // Runs from start() after started is set, so startSensor can register now.
        startListeningIfAllowed();
    }

    /**
     * Name sent as sensorType in each report.
     */
    protected String getSensorTypeName() {
        return SensorTypeEnum.TYPE_ACCELEROMETER.getName();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any exception is swallowed and only that event is skipped.
        try {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // Drops near-idle readings: a sample is kept only if some axis exceeds 1.0 in
                // absolute value. For example, (0.3, 0.5, 1.2) is kept and (0.3, 0.5, 0.9) is
                // dropped.
                if (Math.abs(x) <= 1.0f && Math.abs(y) <= 1.0f && Math.abs(z) <= 1.0f) {
                    return;
                }
                recordSample(x, y, z);
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
