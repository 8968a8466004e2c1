/*
 * Computes an emulator flag from two independent detectors, caches it for the process and reports
 * it once as an event. The flag joins the two results as "snail-checker", each "1" or "0", e.g.
 * "1-0" when only the first detector reports an emulator. Detection runs only off the main thread.
 * A main-thread caller starts it in the background and gets the current value, which stays empty
 * until that work finishes.
 */
package com.bo.hooked.common.util;

import android.text.TextUtils;

import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.Map;

import app.AppContext;
import emulator.EmulatorChecker;
import prefs.PrefsHelper;

public class EmulatorUtils {

    private static String snailResult;
    private static String checkerResult;

    private static volatile String emulatorResult = "";

    private static String checkSnailEmulator() {
        try {
            // Cached after the first successful run; if the detector throws, the field stays unset
            // and the next call runs it again.
            if (TextUtils.isEmpty(snailResult)) {
                snailResult = EmulatorDetectUtil.isEmulatorFromAll(AppContext.getInstance().getContext()) ? "1" : "0";
            }
        } catch (Throwable e) {
            // ignore
        }
        return snailResult;
    }

    private static String checkWithEmulatorChecker() {
        try {
            if (TextUtils.isEmpty(checkerResult)) {
                checkerResult = EmulatorChecker.isEmulator(AppContext.getInstance().getContext()) ? "1" : "0";
            }
        } catch (Throwable e) {
            // ignore
        }
        return checkerResult;
    }

    public static String getEmulatorFlag() {
        if (!TextUtils.isEmpty(emulatorResult)) {
            return emulatorResult;
        }

        if (ThreadUtils.isBackgroundThread()) {
            return computeEmulatorFlag();
        } else {
            // 不在子线程时，转到子线程中执行emulator检测
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    computeEmulatorFlag();
                }
            });
            return emulatorResult;
        }
    }

    private static String computeEmulatorFlag() {
        // 计算emulator结果
        synchronized (EmulatorUtils.class) {
            if (!TextUtils.isEmpty(emulatorResult)) {
                return emulatorResult;
            }
            String snail = checkSnailEmulator();
            String checker = checkWithEmulatorChecker();
            emulatorResult = snail + "-" + checker;

            // 上报一次，并缓存标记
            reportEmulatorFlag();
        }
        return emulatorResult;
    }

    private static void reportEmulatorFlag() {
        // The preference flag outlives the process, so the event is sent once per preference
        // store, not once per launch.
        if (PrefsHelper.getInstance().getBoolean("EMULATOR_REPORT_KEY", false)) {
            return;
        }
        // 上传模拟器检测结论
        Map<String, Object> map = new HashMap<>();
        map.put("isEmulator", emulatorResult);
        // 1. 上报事件
        AppContext.getInstance().getCommonProvider().reportEvent("app_35", map);
        // 2. 标记本地cache
        PrefsHelper.getInstance().putBoolean("EMULATOR_REPORT_KEY", true);
    }
}
