/*
 * Base for analytics events that adds uid, OS version and app version fields, all filled when the
 * event is constructed.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import ads.FenreriaSdk;
import ads.AppConfig;
import ads.UidStore;

public abstract class TrackingEvent extends AnalyticsEvent {

    @SerializedName("uid")
    private String uid;
    @SerializedName("os_ver")
    private String osVersion;
    @SerializedName("app_ver")
    private String appVersion;

    /**
     * If the SDK has no app context yet, uid and appVersion stay null, and a failed package lookup
     * also leaves appVersion null; osVersion is always set.
     */
    public TrackingEvent() {
        final Context context = FenreriaSdk.getInstance().getAppContext();
        if (context != null) {
            this.uid = UidStore.getUid(context);
            try {
                this.appVersion = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                this.appVersion = null;
            }
        }
        this.osVersion = Build.VERSION.RELEASE;
    }
}
