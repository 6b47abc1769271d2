/*
 * Each call forwards unchanged to HiSyncLog with the same tag and level, so messages logged
 * through either class share one output and obey the same isLoggable check.
 */
package com.huawei.android.ds.contact.util;

/**
 * The data-sync screens' name for HiSyncLog: the same levels and the same output.
 */
public final class DsLog {
    private DsLog() {
    }

    public static boolean isLoggable(int logLevel) {
        return HiSyncLog.isLoggable(logLevel);
    }

    public static void info(String tag, String msg) {
        HiSyncLog.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        HiSyncLog.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        HiSyncLog.error(tag, msg);
    }
}
