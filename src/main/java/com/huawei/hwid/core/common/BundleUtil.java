/*
 * Keeps callers independent of BundleFormatter; the text returned, null handling included, is
 * whatever formatBundle produces.
 */
package com.huawei.hwid.core.common;

import android.os.Bundle;

import com.huawei.hwid.core.format.BundleFormatter;

/**
 * Bundle text for the log; the work is BundleFormatter's.
 */
public final class BundleUtil {
    private BundleUtil() {
    }

    public static String toLogString(Bundle bundle) {
        return BundleFormatter.formatBundle(bundle);
    }
}
