/*
 * Every method logs at INFO through android.util.Log. String.valueOf turns a null message into the
 * text "null".
 */
package com.huawei.hwid.core.util.log;

import android.util.Log;

/**
 * Log helper of the account api, over android.util.Log.
 */
public final class HwIdLog {
    private HwIdLog() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** The flag marks a message that may carry personal data; it is logged the same way. */
    public static void log(String tag, String msg, boolean sensitive) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg, Throwable t) {
        // The throwable's stack trace is appended after the message in the same entry.
        Log.i(tag, String.valueOf(msg), t);
    }
}
