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
}
