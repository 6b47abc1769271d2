/*
 * Reports whether the account app's package is installed, using DeviceUtil's package-manager
 * lookup.
 */
package com.huawei.hwid.core.util;

import android.content.Context;

/**
 * Checks of the account SDK's start-up.
 */
public final class BaseUtil {
    private BaseUtil() {
    }

    public static boolean isHwidApkInstalled(Context context) {
        return DeviceUtil.isHwIdApkInstalled(context);
    }
}
