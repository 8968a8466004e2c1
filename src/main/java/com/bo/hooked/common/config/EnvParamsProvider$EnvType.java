/*
 * Build environments, each mapped to the type string returned by getType: debug, preRelease or
 * release.
 */
package com.bo.hooked.common.config;

public enum EnvParamsProvider$EnvType {
    DEBUG("debug"),
    PRE("preRelease"),
    PRD("release");

    private String type;
    EnvParamsProvider$EnvType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
