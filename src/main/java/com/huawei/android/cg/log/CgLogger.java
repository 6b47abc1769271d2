package com.huawei.android.cg.log;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.huawei.android.cg.report.ReportHelper;

import java.util.HashMap;

public final class CgLogger {
    private static final boolean debugLoggable;
    private static final boolean errorLoggable;
    /**
     * Must stay declared above the static block: static initialisers run in text order, so moving
     * it below would make the block read false.
     */
    private static final boolean hwLogEnabled = readHwLogFlag();
    private static final boolean infoLoggable;
    private static final boolean verboseLoggable;
    private static final boolean warnLoggable;

    // Only the error level honours Log.isLoggable; the other levels follow the HWLog flag alone.
    static {
        boolean z = true;
        boolean z2;
        if (!hwLogEnabled) {
            Log.isLoggable("CloudGallaryService", 4);
            z2 = false;
        } else {
            z2 = true;
        }
        infoLoggable = z2;
        if (!hwLogEnabled) {
            Log.isLoggable("CloudGallaryService", 3);
            z2 = false;
        } else {
            z2 = true;
        }
        debugLoggable = z2;
        if (!hwLogEnabled) {
            Log.isLoggable("CloudGallaryService", 2);
            z2 = false;
        } else {
            z2 = true;
        }
        verboseLoggable = z2;
        if (!hwLogEnabled) {
            Log.isLoggable("CloudGallaryService", 5);
            z2 = false;
        } else {
            z2 = true;
        }
        warnLoggable = z2;
        // ERROR (6) is enabled if either the HWLog flag or the platform's per-tag setting allows
        // it.
        if (!(hwLogEnabled || Log.isLoggable("CloudGallaryService", 6))) {
            z = false;
        }
        errorLoggable = z;
    }

    // Reads the hidden static HWLog flag of android.util.Log via reflection.
    private static boolean readHwLogFlag() {
        // Any reflection failure leaves this false, so only the error level can then be enabled,
        // through Log.isLoggable.
        boolean bool = false;
        try {
            // A null receiver works because HWLog is read as a static field.
            bool = Log.class.getDeclaredField("HWLog").getBoolean(null);
        } catch (NoSuchFieldException e) {
            Log.e("CloudGallaryService", "[getHWLog]: " + e.toString());
        } catch (IllegalArgumentException e2) {
            Log.e("CloudGallaryService", "[getHWLog]: " + e2.toString());
        } catch (IllegalAccessException e3) {
            Log.e("CloudGallaryService", "[getHWLog]: " + e3.toString());
        } catch (Exception e4) {
            Log.e("CloudGallaryService", "[getHWLog]: " + e4.toString());
        }
        return bool;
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

    public static void logInfo(String str, String str2) {
        if (infoLoggable) {
            Log.i("CloudGallaryService", String.format("[%s]: %s", CgLogger.sanitize(str), CgLogger.sanitize(str2)));
        }
    }

    public static void logDebug(String str, String str2) {
        if (debugLoggable) {
            Log.i("CloudGallaryService", String.format("[%s]: %s", CgLogger.sanitize(str), CgLogger.sanitize(str2)));
        }
    }

    public static void logError(String str, String str2) {
        if (errorLoggable) {
            Log.e("CloudGallaryService", String.format("[%s]: %s", CgLogger.sanitize(str), CgLogger.sanitize(str2)));
        }
    }

    public static void logErrorWithThrowable(String str, String str2, Throwable th) {
        if (errorLoggable) {
            Log.e("CloudGallaryService", String.format("[%s]: %s", CgLogger.sanitize(str), CgLogger.sanitize(str2)), th);
        }
    }

    /*
     * The short names below are the forms some callers use for the members above.
     */
    public static boolean isDebugEnabled() {
        return isDebugLoggable();
    }

    public static void debug(String str, String str2) {
        logDebug(str, str2);
    }

    public static void info(String str, String str2) {
        logInfo(str, str2);
    }

    public static void error(String str, String str2) {
        logError(str, str2);
    }

    public static void reportDownloadLog(Context context, HashMap<String, String> hashMap) {
        reportStatistics(context, hashMap);
    }

    // Strips raw and URL-encoded line breaks so messages cannot forge log lines.
    private static String sanitize(String str) {
        // Null and empty strings come back unchanged; String.format then prints a null as "null".
        if (str != null && !str.isEmpty()) {
            // These checks match only the lowercase encodings, so "%0D" or "%0A" pass through.
            if (str.indexOf("%0d") != -1) {
                str = str.replace("%0d", "");
            }
            if (str.indexOf("%0a") != -1) {
                str = str.replace("%0a", "");
            }
            if (str.indexOf("\r") != -1) {
                str = str.replace("\r", "");
            }
            if (str.indexOf("\n") != -1) {
                str = str.replace("\n", "");
            }
        }
        return str;
    }

    public static void reportStatistics(Context context, HashMap<String, String> hashMap) {
        boolean z = true;
        // A missing setting yields -1, so statistics are sent only when the user has explicitly
        // set it to 1.
        if (Settings.Secure.getInt(context.getContentResolver(), "user_experience_involved", -1) != 1) {
            z = false;
        }
        if (z) {
            ReportHelper.reportValues(context, hashMap);
        }
    }
}
