/*
 * Captures the host app's version code, version name and package name as strings when an instance
 * is constructed. The field initializers ask AppContext for its context on each construction, so
 * they depend on that context being available at that moment. The setters can overwrite the
 * captured values afterwards.
 */
package com.bo.hooked.browser.bean;

import com.bo.hooked.common.bean.BaseBean;
import com.bo.hooked.common.util.AppInfoUtils;

import app.AppContext;

/**
 * 应用相关信息
 * browser-module
 */
public class JsAppInfoBean extends BaseBean {

    /**
     * Fixed id for Java serialization, so a serialized instance stays readable as long as this
     * value and the field layout are unchanged.
     */
    private static final long serialVersionUID = -2938318319947359532L;
    /**
     * app版本号
     */
    private String versionCode = String.valueOf(AppInfoUtils.getVersionCode(AppContext.getInstance().getContext()));
    /**
     * app版本名称
     */
    private String versionName = AppInfoUtils.getVersionName(AppContext.getInstance().getContext());
    /**
     * 包名
     */
    private String packageId = AppInfoUtils.getPackageName(AppContext.getInstance().getContext());

    public String getPackageId() {
        return packageId;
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

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Static accessor for the serialization id above; it returns the same constant for every
     * instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
