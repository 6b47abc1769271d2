/*
 * Stores per-key timestamps in a private SharedPreferences file and reports whether a given number
 * of milliseconds has passed since the stored time. Every call reads the Context from
 * AppContextHolder, so that Context must be set first.
 */
package com.huawei.android.cg.util;

import android.content.SharedPreferences;

public final class DelayUtil {
    public static void putDelay(String key, long time) {
        SharedPreferences.Editor editor = AppContextHolder.getContext().getSharedPreferences("DelayCache" + "[v1.3.0]", 0).edit();
        editor.putLong(key, time);
        // commit writes synchronously, so the new time is on disk before the method returns.
        editor.commit();
    }

    public static void removeDelay(String key) {
        SharedPreferences.Editor editor = AppContextHolder.getContext().getSharedPreferences("DelayCache" + "[v1.3.0]", 0).edit();
        editor.remove(key);
        editor.commit();
    }

    public static boolean isDelayExpired(String key, long delay) {
        // A key that was never recorded reads as 0, so the elapsed time equals the current epoch
        // millis and the check passes for any realistic delay. For example, stored 1000, now 6000
        // and delay 5000 give 5000 >= 5000, which is true.
        return (System.currentTimeMillis() - AppContextHolder.getContext().getSharedPreferences("DelayCache" + "[v1.3.0]", 0).getLong(key, 0)) >= delay;
    }

    /*
     * The names below are the forms the callers use: a time recorded under a key, and whether the
     * given interval has passed since.
     */
    public static void recordTime(String key, long time) {
        putDelay(key, time);
    }

    public static void recordTime(String key) {
        putDelay(key, System.currentTimeMillis());
    }

    public static void recordEvent(String key, long time) {
        putDelay(key, time);
    }

    public static void recordAction(String key) {
        putDelay(key, System.currentTimeMillis());
    }

    public static boolean isIntervalPassed(String key, long delay) {
        return isDelayExpired(key, delay);
    }

    public static boolean isCanDo(String key, int delay) {
        return isDelayExpired(key, delay);
    }
}
