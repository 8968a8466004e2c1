/*
 * Stand-in for the AntiFake library's EmulatorDetectUtil (com.snail.antifake, not served by any
 * registry; the original checks natively): looks for the QEMU files emulator images ship.
 */
package com.snail.antifake.jni;

import android.content.Context;

import java.io.File;

public class EmulatorDetectUtil {

    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props"
    };

    public static boolean isEmulatorFromAll(Context context) {
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
