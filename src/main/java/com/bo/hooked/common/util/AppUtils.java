/*
 * Static helpers for app-wide housekeeping: wiping the cache directory and shared preferences,
 * ending the process, reading raw resources and testing a type code.
 */
package com.bo.hooked.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

import prefs.PrefsHelper;
import storage.PathManager;

public class AppUtils {

    public static void clearCache(){
        // 1. 删除缓存目录下的文件
        File dir = new File(PathManager.getInstance().getCachePath());
        FileUtils.deleteFile(dir);

        // 2. 清理sharedPreferences文件
        PrefsHelper.getInstance().clear();
    }

    public static  void killProcess(){
        // Posting to the main looper lets main-thread work already queued run before the process
        // is killed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public static byte[] readRawBytes(Context context, int rawId) {
        InputStream is = context.getResources().openRawResource(rawId);
        return FileUtils.readBytes(is);
    }

    public static boolean isTypeTwo(String type){
        // TextUtils.equals is null-safe, so a null type gives false instead of throwing.
        return TextUtils.equals("2",type);
    }
}
