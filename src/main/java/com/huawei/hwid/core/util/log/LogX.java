/*
 * Two levels, i and e, map to Log.i and Log.e, each with a plain, a flagged and a throwable form.
 * A null message is logged as "null", and the throwable form appends the stack trace after the
 * message.
 */
package com.huawei.hwid.core.util.log;

import android.util.Log;

/**
 * Log helper of the SIM change code, over android.util.Log.
 */
public final class LogX {
    private LogX() {
    }

    /**
     * No level check is made here; every call reaches Log.
     */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** The flag marks a message that may carry personal data; it is logged the same way. */
    public static void i(String tag, String msg, boolean sensitive) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** The flag marks a message that may carry personal data; it is logged the same way. */
    public static void e(String tag, String msg, boolean sensitive) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
