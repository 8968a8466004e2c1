/*
 * Decides whether the current process is the app's main process by finding its pid in the
 * running-process list and comparing that process's name with the package name. A result taken
 * from that list is cached in a static Boolean.
 */
package com.bo.hooked.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class ProcessUtils {
    private static Boolean cachedMainProcess;

    public static boolean isMainProcess(Context context) {
        if (cachedMainProcess != null) {
            return cachedMainProcess;
        }

        int pId = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When no process list is available, the answer falls back to an SDK check and is not
        // cached, so later calls retry. Devices below KITKAT_WATCH are treated as the main
        // process.
        if (am == null) {
            return isOldSdk();
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null || processInfoList.isEmpty()) {
            return isOldSdk();
        }
        // Starts as false, so a pid missing from the list is cached as not main; a secondary
        // process named like "pkg:remote" also fails the equals test.
        cachedMainProcess = false;
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == pId) {
                cachedMainProcess = context.getApplicationInfo().packageName.equals(info.processName);
                break;
            }
        }
        return cachedMainProcess;
    }

    private static boolean isOldSdk() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH;
    }
}
