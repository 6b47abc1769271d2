/*
 * Static helpers for the purchase screens: network and region checks, screen width, a
 * class-presence check for the extended action bar, event reporting with the signed-in channel,
 * and day arithmetic for remaining time and package durations.
 */
package com.huawei.cloud.pay.utils;

import android.content.Context;

import com.huawei.android.hicloud.commonlib.analytics.AnalyticsReporter;
import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.util.CommonUtils;

import java.util.Locale;

public final class CloudPayUtils {
    private CloudPayUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkConnected(context);
    }

    /** True on a device set up for the Chinese mainland (country CN). */
    public static boolean isDomestic() {
        // Reads the default locale's country, so the result follows the device's language
        // settings.
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** Width of the screen in dp. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /** True where the EMUI action bar extras (ActionBarEx) are present. */
    public static boolean isActionBarExSupported() {
        try {
            // Only loading the class is tried. LinkageError is caught too, so a class that exists
            // but fails to link counts as absent.
            Class.forName("com.huawei.android.app.ActionBarEx");
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** Reports a click or view event of the purchase screens with the signed-in user. */
    public static void reportEvent(Context context, String event, String value) {
        // The user id is the auth info's channel, or null when there is no auth info. getAuthInfo
        // is called twice.
        String userId = PayLauncher.getAuthInfo() == null ? null : PayLauncher.getAuthInfo().getChannel();
        AnalyticsReporter.report(context.getApplicationContext(),
                AnalyticsReporter.buildEvent(event, value, userId, AnalyticsReporter.getClientInfo(context)));
    }

    /** Whole days from now until the end time, a started day counting as one; 0 when it has passed. */
    public static int getRemainDays(long endTime, long now) {
        if (endTime <= now) {
            return 0;
        }
        // Adding one day less one millisecond rounds up. For example, 1.5 days left (129600000 ms)
        // gives (129600000 + 86399999) / 86400000 = 2.
        return (int) ((endTime - now + 86400000L - 1) / 86400000L);
    }

    /** A duration in days (1), months (2, 30 days) or years (3, 365 days) as days, rounded up. */
    public static int convertToDays(float duration, int timeUnit) {
        switch (timeUnit) {
            case 2:
                // 1.5 months gives ceil(45) = 45 days, and 0.1 year (unit 3) gives ceil(36.5) =
                // 37.
                return (int) Math.ceil(duration * 30);
            case 3:
                return (int) Math.ceil(duration * 365);
            default:
                // Any unit other than 2 or 3, including 1, counts the duration as days.
                return (int) Math.ceil(duration);
        }
    }
}
