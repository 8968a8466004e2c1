package com.fenreria.sdk;

public final class BitMaskUtils {

    /**
     * 检查是否全部有权限
     *
     * @param permissions 当前权限
     */
    public static boolean isFullPermission(long permissions) {
        // True only when all low eight bits are set; higher bits are ignored.
        return (permissions & 0xffL) == 0xffL;
    }

    /**
     * 检查权限是否满足全部requestPermission
     *
     * @param permissions        当前权限
     * @param requestPermissions 请求的权限
     */
    public static boolean checkPermission(long permissions, long requestPermissions) {
        // Every requested bit must be present; a request of 0 always passes.
        return (permissions & requestPermissions) == requestPermissions;
    }


}
