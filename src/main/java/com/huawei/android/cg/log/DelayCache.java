/*
 * Stores named millisecond timestamps in a private SharedPreferences file, opened through
 * ContextHolder's context, so callers can throttle work across calls and across process restarts.
 */
package com.huawei.android.cg.log;

import android.content.SharedPreferences;

public final class DelayCache {
    public static void saveTimestamp(String key, long value) {
        final SharedPreferences sharedPreferences = ContextHolder.getAppContext().getSharedPreferences("DelayCache[v2.0.0]", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static boolean isIntervalElapsed(String key, long value) {
        final long currentTimeMillis = System.currentTimeMillis();
        final SharedPreferences sharedPreferences = ContextHolder.getAppContext().getSharedPreferences("DelayCache[v2.0.0]", 0);
        // A missing key reads as 0, so the first check passes for any interval up to the current
        // time.
        return currentTimeMillis - sharedPreferences.getLong(key, 0L) >= value;
    }
}
