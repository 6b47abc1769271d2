package com.bi.analytics.report;

import android.content.Context;

/**
 * Stand-in for the BI analytics SDK (not rebuilt): events are kept in memory and dropped on
 * report; nothing leaves the device.
 */
public final class BiStatistics {
    private static final java.util.List<String> PENDING = new java.util.ArrayList<>();

    private BiStatistics() {
    }

    public static synchronized void onEvent(Context context, String eventId, String value) {
        PENDING.add(eventId + ":" + value);
    }

    public static synchronized void onReport(Context context) {
        PENDING.clear();
    }
}
