/*
 * Reports a rooted device when a file named su exists at any of five fixed system paths; nothing
 * else is checked.
 */
package com.huawei.android.hicloud.util;

import android.content.Context;

import java.io.File;

/**
 * Tells whether the device is rooted: an su binary in one of the usual places.
 */
public final class RootDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    private RootDetector() {
    }

    public static boolean isRooted(Context context) {
        for (String path : SU_PATHS) {
            // File.exists is true for any existing entry, and the loop returns on the first path
            // that has one.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
