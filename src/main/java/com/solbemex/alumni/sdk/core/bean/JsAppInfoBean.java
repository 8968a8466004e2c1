/*
 * Serializable holder for host-app and SDK version details; build(Context) fills every field from
 * the given context and fixed SDK constants, then returns the same instance for chaining, while
 * the getters and setters read or override each value afterwards.
 */
package com.solbemex.alumni.sdk.core.bean;

import android.content.Context;
import android.text.TextUtils;

import com.bo.hooked.common.util.AppInfoUtils;

import java.io.Serializable;

public class JsAppInfoBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = -2938318319947359532L;

    private String versionCode;
    private String versionName;

    private String sdkVersionCode;
    private String sdkVersionName;

    private String packageId;

    public JsAppInfoBean() {
    }

    /**
     * Overwrites all five fields on each call, so a later call replaces any values set earlier
     * through the setters.
     */
    public JsAppInfoBean build(Context context) {

        // The integer version is kept as a string, so a version code of 42 is stored as "42".
        versionCode = String.valueOf(AppInfoUtils.getVersionCode(context));
        versionName = AppInfoUtils.getVersionName(context);

        String packageName = context.getPackageName();
        // Falls back to a fixed package id when the context reports a null or empty package name.
        packageId = TextUtils.isEmpty(packageName) ? "com.solbemex.alumni" : packageName;

        // The SDK version values are hard-coded here rather than read from the context.
        sdkVersionCode = String.valueOf(1350);
        sdkVersionName = "1.3.5-Release";
        return this;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
