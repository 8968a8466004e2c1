/*
 * Mutable pair of a label and a package name, set by the constructor and replaceable through the
 * setters; nothing here checks for null or empty values.
 */
package com.bo.hooked.common.bean;

/**
 * An installed app: its label and package name.
 */
public class AppInfo {

    private String label;
    private String packageName;

    public AppInfo(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
