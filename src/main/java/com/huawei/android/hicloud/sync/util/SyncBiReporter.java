/*
 * Writes the event text to the info log under the tag SyncBiReporter; the context is unused and
 * nothing is sent anywhere else.
 */
package com.huawei.android.hicloud.sync.util;

import android.content.Context;

import com.huawei.android.hicloud.util.HiSyncLog;

/**
 * Sync analytics report (stand-in for the analytics SDK the app reported through): the event text
 * only goes to the log.
 */
public final class SyncBiReporter {
    private SyncBiReporter() {
    }

    public static void report(Context context, String event) {
        HiSyncLog.info("SyncBiReporter", "report: " + event);
    }
}
