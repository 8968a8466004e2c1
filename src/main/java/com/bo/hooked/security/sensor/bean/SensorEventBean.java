/*
 * Holds one sensor reading: a type label and three float axis values. Each setter returns this, so
 * a whole reading can be filled in one chained expression.
 */
package com.bo.hooked.security.sensor.bean;

import com.bo.hooked.common.bean.BaseBean;

import com.bo.hooked.common.util.MathUtils;

public class SensorEventBean extends BaseBean {

    private String sensorType;

    private float x;

    private float y;

    private float z;

    /**
     * Computed on each call by passing the current x, y and z to MathUtils.max, so it follows
     * later setter calls; an axis that was never set counts as 0.
     */
    public float getMax() {
        return MathUtils.max(x, y, z);
    }

    public String getSensorType() {
        return sensorType;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public SensorEventBean setSensorType(String sensorType) {
        this.sensorType = sensorType;
        return this;
    }

    public SensorEventBean setX(float x) {
        this.x = x;
        return this;
    }

    public SensorEventBean setY(float y) {
        this.y = y;
        return this;
    }

    public SensorEventBean setZ(float z) {
        this.z = z;
        return this;
    }
}
