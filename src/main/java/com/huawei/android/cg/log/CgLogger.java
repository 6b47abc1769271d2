/*
 * Gates logging for the cloud gallery service at each priority and forwards usage statistics for
 * reporting only when the user has opted in. The reflective read of the platform flag runs first,
 * as a static field initializer. The static block then derives the per-level flags from it, so
 * each logging method sees a decision fixed once at class load. All output goes under one fixed
 * tag, with the caller's tag and message embedded after sanitize strips line breaks from them.
 */
package com.huawei.android.cg.log;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.huawei.android.cg.report.ReportHelper;

import java.util.HashMap;

public final class CgLogger {
    /**
     * Each level flag is final and assigned once in the static block below, so none can change at
     * runtime.
     */
    private static final boolean debugLoggable;
    private static final boolean errorLoggable;
    private static final boolean hwLogEnabled = readHwLogFlag();
    private static final boolean infoLoggable;
    private static final boolean verboseLoggable;
    private static final boolean warnLoggable;

    // Only the error level honours Log.isLoggable; the other levels follow the HWLog flag alone.
    static {
        // Error starts enabled and is turned off only when neither the flag nor isLoggable at
        // priority 6 allows it.
        boolean errorEnabled = true;
        boolean enabled;
        if (!hwLogEnabled) {
            Log.isLoggable("CloudGallaryService", 4);
            enabled = false;
        } else {
            enabled = true;
        }
        infoLoggable = enabled;
        if (!hwLogEnabled) {
            Log.isLoggable("CloudGallaryService", 3);
            enabled = false;
        } else {
            enabled = true;
        }
        debugLoggable = enabled;
        if (!hwLogEnabled) {
            Log.isLoggable("CloudGallaryService", 2);
            enabled = false;
        } else {
            enabled = true;
        }
        verboseLoggable = enabled;
        if (!hwLogEnabled) {
            Log.isLoggable("CloudGallaryService", 5);
            enabled = false;
        } else {
            enabled = true;
        }
        warnLoggable = enabled;
        if (!(hwLogEnabled || Log.isLoggable("CloudGallaryService", 6))) {
            errorEnabled = false;
        }
        errorLoggable = errorEnabled;
    }

    // Reads the hidden static HWLog flag of android.util.Log via reflection.
    private static boolean readHwLogFlag() {
        // Stays false when the field is absent or unreadable, which disables every level except
        // possibly error.
        boolean hwLog = false;
        try {
            // getBoolean(null) reads a static field. Each failure is logged and swallowed rather
            // than thrown out of class initialization.
            hwLog = Log.class.getDeclaredField("HWLog").getBoolean(null);
        } catch (NoSuchFieldException e) {
            Log.e("CloudGallaryService", "[getHWLog]: " + e.toString());
        } catch (IllegalArgumentException e) {
            Log.e("CloudGallaryService", "[getHWLog]: " + e.toString());
        } catch (IllegalAccessException e) {
            Log.e("CloudGallaryService", "[getHWLog]: " + e.toString());
        } catch (Exception e) {
            Log.e("CloudGallaryService", "[getHWLog]: " + e.toString());
        }
        return hwLog;
    }

    public static boolean isInfoLoggable() {
        return infoLoggable;
    }

    public static boolean isDebugLoggable() {
        return debugLoggable;
    }

    public static boolean isErrorLoggable() {
        return errorLoggable;
    }

    public static void logInfo(String tag, String msg) {
        if (infoLoggable) {
            // Example: tag "Sync" and msg "done\n" produce the line "[Sync]: done".
            Log.i("CloudGallaryService", String.format("[%s]: %s", CgLogger.sanitize(tag), CgLogger.sanitize(msg)));
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugLoggable) {
            Log.i("CloudGallaryService", String.format("[%s]: %s", CgLogger.sanitize(tag), CgLogger.sanitize(msg)));
        }
    }

    public static void logError(String tag, String msg) {
        if (errorLoggable) {
            Log.e("CloudGallaryService", String.format("[%s]: %s", CgLogger.sanitize(tag), CgLogger.sanitize(msg)));
        }
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable th) {
        if (errorLoggable) {
            // The throwable goes to Log.e so its stack trace reaches the log. Only the tag and
            // message are sanitized.
            Log.e("CloudGallaryService", String.format("[%s]: %s", CgLogger.sanitize(tag), CgLogger.sanitize(msg)), th);
        }
    }

    /*
     * The short names below are the forms some callers use for the members above.
     */
    public static boolean isDebugEnabled() {
        return isDebugLoggable();
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    /**
     * Behaves exactly like reportStatistics, including its opt-in check.
     */
    public static void reportDownloadLog(Context context, HashMap<String, String> values) {
        reportStatistics(context, values);
    }

    // Strips raw and URL-encoded line breaks so messages cannot forge log lines.
    private static String sanitize(String text) {
        // Null and empty input are returned unchanged, and String.format later prints a null as
        // the text null.
        if (text != null && !text.isEmpty()) {
            // The four removals run in sequence on the result of the previous one. Example:
            // "a%0db\r\nc" becomes "abc".
            if (text.indexOf("%0d") != -1) {
                text = text.replace("%0d", "");
            }
            if (text.indexOf("%0a") != -1) {
                text = text.replace("%0a", "");
            }
            if (text.indexOf("\r") != -1) {
                text = text.replace("\r", "");
            }
            if (text.indexOf("\n") != -1) {
                text = text.replace("\n", "");
            }
        }
        return text;
    }

    public static void reportStatistics(Context context, HashMap<String, String> values) {
        boolean involved = true;
        // A missing setting reads as -1, so reporting happens only when user_experience_involved
        // is exactly 1.
        if (Settings.Secure.getInt(context.getContentResolver(), "user_experience_involved", -1) != 1) {
            involved = false;
        }
        if (involved) {
            ReportHelper.reportValues(context, values);
        }
    }
}
