/*
 * Writes the name of a sync screen event to the info log under the tag EventReporter; the context
 * is unused and nothing is sent anywhere else.
 */
package com.huawei.android.hicloud.sync.report;

import android.content.Context;

import com.huawei.android.hicloud.util.HiSyncLog;

/**
 * Sync screen click events (stand-in for the analytics SDK the app reported through): the event
 * name only goes to the log.
 */
public class EventReporter {
    protected EventReporter() {
    }

    public static void reportEvent(Context context, String event) {
        HiSyncLog.info("EventReporter", "event: " + event);
    }
}
