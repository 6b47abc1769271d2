/*
 * Works out the device folder path from the device id of the signed-in account. It uses the
 * context set by init or, before init runs, the one AppContextHolder supplies.
 */
package com.huawei.android.hicloud.util;

import android.content.Context;

import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.common.account.AccountUtil;

/**
 * This device's folder under /Netdisk/ on the signed-in user's cloud file storage (each device
 * keeps its backup in its own folder, BackupLogicUtils.getDeviceDirectory).
 */
public final class NetdiskPathUtil {
    private static Context context;

    private NetdiskPathUtil() {
    }

    public static synchronized void init(Context ctx) {
        // The application context is preferred so the static field does not hold on to an
        // activity; if it is null, the given context is kept instead.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized String getUserPath() {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        String deviceId = AccountUtil.getInstance(ctx).getDeviceId();
        // Without a device id the result is an empty path, not null.
        return deviceId != null ? BackupLogicUtils.getDeviceDirectory(ctx, deviceId) : "";
    }
}
