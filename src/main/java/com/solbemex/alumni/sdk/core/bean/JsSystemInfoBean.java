/*
 * Serializable snapshot of device details: os, version, model and brand are set when the object is
 * constructed, and build(Context) then adds the context-dependent identifiers from DeviceInfo and
 * returns the same instance.
 */
package com.solbemex.alumni.sdk.core.bean;

import android.content.Context;

import app.webview.bridge.DeviceInfo;

import java.io.Serializable;

public class JsSystemInfoBean extends BaseBean implements Serializable {
    private static final long serialVersionUID = -2938318319942359832L;

    public String os = "android";
    public String osVersion = DeviceInfo.getOsVersion();
    public String model = DeviceInfo.getModel();
    public String brand = DeviceInfo.getBrand();
    public String imsi;
    public String imei;
    public String androidID;
    public String deviceId;


    public JsSystemInfoBean() {

    }

    /**
     * The identifier fields stay null until this is called, and each call reads them afresh.
     */
    public JsSystemInfoBean build(Context context) {
        this.deviceId = DeviceInfo.getUniqueId(context);
        this.androidID = DeviceInfo.getAndroidId(context);
        this.imsi = DeviceInfo.getSubscriberId(context);
        this.imei = DeviceInfo.getImei(context);
        return this;
    }

}
