/*
 * Process-wide registry that keeps at most one sensor holder per SensorTypeEnum. getOrCreateHolder
 * builds and stores a holder on the first request. removeHolder drops it when its host is
 * destroyed, so the next request builds a new one.
 */
package com.bo.hooked.security.sensor;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.service.security.SensorTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * 传感器控制器
 */
public class SensorController {
    /**
     * Keyed by sensor type; entries leave only through removeHolder.
     */
    private Map<SensorTypeEnum, SensorSession> sensorHolders = new HashMap<>();

    public static SensorController getInstance() {
        return SingletonHolder.instance;
    }

    private SensorSession getHolder(SensorTypeEnum sensorType) {
        return sensorHolders.get(sensorType);
    }

    /**
     * While a holder exists, the hostView passed by later callers is ignored.
     */
    public SensorSession getOrCreateHolder(BaseView hostView, SensorTypeEnum sensorType) {
        SensorSession holder = getHolder(sensorType);
        if (holder != null) {
            return holder;
        }

        // Only TYPE_ACCELEROMETER builds a holder. Any other type returns null and stores nothing.
        switch (sensorType) {
            case TYPE_ACCELEROMETER:
                holder = new AccelerometerSensorHolder(hostView);
                sensorHolders.put(sensorType, holder);
                break;

            // put another sensor

            default:
                break;
        }

        return holder;
    }

    /**
     * Called when a holder's host is destroyed.
     */
    public void removeHolder(SensorSession holder) {
        // Removes by value, so the caller needs no key; a holder not in the map leaves it
        // unchanged.
        sensorHolders.values().remove(holder);
    }

    /**
     * The nested class creates the singleton once, on the first getInstance call, through JVM
     * class initialization.
     */
    private static final class SingletonHolder {
        private static final SensorController instance = new SensorController();
    }
}
