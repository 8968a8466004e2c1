/*
 * Reports whether this app may post notifications, and the answer may be unreliable. On API 26 and
 * above it reflectively asks the notification manager's internal service; below that it
 * reflectively queries the app-ops mode. Both paths use this app's package name and uid and
 * swallow any failure, but the default they fall back to differs.
 */
package com.bo.hooked.common.util;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtils {
    /**
     * 通过通知管理类的隐藏API获取状态
     */
    private static boolean isNotificationEnabledViaService(Context context) {
        // Gets the manager's internal service through the hidden getService and calls
        // areNotificationsEnabledForPackage on it by reflection. If any step throws, the answer
        // defaults to true.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = applicationInfo.uid;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method method1 = notificationManager.getClass().getDeclaredMethod("getService");
            method1.setAccessible(true);
            Object service = method1.invoke(notificationManager);
            Method method = service.getClass().getDeclaredMethod("areNotificationsEnabledForPackage",String.class,int.class);
            method.setAccessible(true);
            return (boolean)method.invoke(service,pkg,uid);
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Looks up checkOpNoThrow and the OP_POST_NOTIFICATION constant by reflection. Only
     * MODE_ALLOWED counts as enabled, and any failure gives false.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean isNotificationEnabledViaAppOps(Context context) {
        AppOpsManager appOps = (AppOpsManager)
                context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");


            // The field is static, so the argument passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

     /**
     * 获取通知权限,监测结果不一定可靠
     */
    public static boolean areNotificationsEnabled(Context context) {
        // API 26 and above take the service path and older levels take the app-ops path, so after
        // a failure the result is true on newer devices and false on older ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isNotificationEnabledViaService(context);
        }

        return isNotificationEnabledViaAppOps(context);
    }
}
