/*
 * Reads device and screen details through DeviceUtils and ScreenUtils once per instance, in field
 * initializers, and keeps them in public fields with no accessors.
 */
package com.bo.hooked.browser.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.util.DeviceUtils;
import com.bo.hooked.common.util.ScreenUtils;

import app.AppContext;

/**
 * browser-module
 */
public class JsSystemInfoBean extends BaseBean {
    /**
     * Constant default; callers may still overwrite it, since the field is public and not final.
     */
    public String os = "android";
    public String osVersion = DeviceUtils.getOsVersion();
    public String model = DeviceUtils.getModel();
    public String brand = DeviceUtils.getBrand();
    public String deviceCode = DeviceUtils.getUniqueIdentifier(AppContext.getInstance().getContext());
    public int height = ScreenUtils.getHeight(AppContext.getInstance().getContext());
    public int width = ScreenUtils.getWidth(AppContext.getInstance().getContext());
    public float density = ScreenUtils.getDensity(AppContext.getInstance().getContext());
    /**
     * Unlike the other fields, dtu has no initializer and stays null until a caller assigns it.
     */
    public String dtu;
    public String androidID = DeviceUtils.getAndroidId(AppContext.getInstance().getContext());
    public String imsi = DeviceUtils.getImsi(AppContext.getInstance().getContext());
    public String imei = DeviceUtils.getImei(AppContext.getInstance().getContext());
}
