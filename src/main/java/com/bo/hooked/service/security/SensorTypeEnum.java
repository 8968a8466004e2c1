/*
 * Sensor kinds for registration; the only constant carries a string name equal to its own constant
 * name.
 */
package com.bo.hooked.service.security;

public enum SensorTypeEnum {
    TYPE_ACCELEROMETER("TYPE_ACCELEROMETER");

    private String name;

    SensorTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
