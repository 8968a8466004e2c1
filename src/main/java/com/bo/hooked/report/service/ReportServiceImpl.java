/*
 * Implements the report service that ARouter exposes at /report/service. Every call except
 * recordEvent is forwarded to the ReportManager singleton, and recordEvent goes straight to the
 * ReportSender singleton. The class holds no state of its own.
 */
package com.bo.hooked.report.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.report.spi.bean.EventMode;
import com.bo.hooked.report.spi.service.IReportService;

import reportmanager.ReportManager;

import reportsender.ReportSender;

/**
 * 上报服务提供
 */
@Route(path = "/report/service")
public class ReportServiceImpl implements IReportService {

    /**
     * Nothing to set up, since the singletons are fetched again on each call.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void setReportInterval(int timerInterval) {
        ReportManager.getInstance().setInterval(timerInterval);
    }

    @Override
    public void reportEvent(EventMode eventMode) {
        ReportManager.getInstance().reportEvent(eventMode);
    }

    @Override
    public void reportEventImmediately(EventMode eventMode) {
        ReportManager.getInstance().reportEventImmediately(eventMode);
    }

    @Override
    public void recordEvent(String cmd, String eventParams) {
        // Sends a raw command and a ready-made params string through ReportSender instead of
        // building an EventMode.
        ReportSender.getInstance().send(cmd, eventParams);
    }

    @Override
    public void putCommonParam(String key, Object value) {
        ReportManager.getInstance().putCommonParam(key, value);
    }
}
