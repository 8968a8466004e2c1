/*
 * Targets an event can be sent to, collected per event by EventMode.addPlatform.
 */
package com.bo.hooked.report.spi.bean;

/**
 * 平台
 */

public enum ReportPlatform {
    GOOGLE,
    HOOKED,
    ADJUST,
}
