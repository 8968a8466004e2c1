/*
 * Report service contract, looked up as an ARouter provider. Callers queue or immediately send
 * EventMode events, set the interval and add shared params.
 */
package com.bo.hooked.report.spi.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.bo.hooked.report.spi.bean.EventMode;

public interface IReportService extends IProvider {
    /**
     * 设置上报时间间隔
     */
    void setReportInterval(int timerInterval);

    /**
     * 非立即上报
     */
    void reportEvent(EventMode eventMode);

    /**
     * 立即上报
     */
    void reportEventImmediately(EventMode eventMode);

    /**
     * Records an event from a command and a params string rather than from an EventMode.
     */
    void recordEvent(String cmd, String eventParams);

    /**
     * A param sent with every later event.
     */
    void putCommonParam(String key, Object value);
}
