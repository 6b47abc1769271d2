/*
 * Thin formatters over platform helpers: byte counts go through Formatter.formatFileSize, and
 * millisecond times go through the context's locale date format.
 */
package com.huawei.cloud.pay.util;

import android.content.Context;
import android.text.format.Formatter;

/** A capacity in bytes as the system shows sizes, e.g. "50 GB". */
public final class CapacityFormatter {
    private CapacityFormatter() {
    }

    public static String format(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    /** A time in milliseconds as a date in the device's date format. */
    public static String formatDate(Context context, long time) {
        // The date format is looked up on every call, so a change of locale takes effect at once.
        return android.text.format.DateFormat.getDateFormat(context).format(new java.util.Date(time));
    }
}
