/*
 * Base for sensor holders, acting as the SensorEventListener. started is set by start() and gates
 * startSensor. listening records whether the listener is currently registered. Subclasses react in
 * onStart and call startSensor and stopSensor from there and from their lifecycle hooks.
 */
package com.bo.hooked.security.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 传感器基类
 */
public abstract class SensorSession implements SensorEventListener {
    private boolean started;
    private boolean listening;

    /**
     * Looked up from the context on the first startSensor and reused afterwards.
     */
    SensorManager sensorManager;

    protected abstract void onStart();

    public boolean isListening() {
        return listening;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        onStart();
    }

    /**
     * Registers this listener for the default accelerometer at normal delay. Any failure is
     * swallowed and leaves listening unchanged.
     */
    public void startSensor(Context context, int interval) {
        if (!isStarted()) {
            return;
        }
        try {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }

            // listen to accelerometer event
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

            listening = true;
        } catch (Throwable ignore) {
        }
    }

    /**
     * Without a SensorManager nothing was ever registered, so listening is left as it is.
     */
    public void stopSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }
}
