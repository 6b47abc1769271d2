/*
 * Keeps the report call shape for the purchase screens while only logging the record at info
 * level.
 */
package com.huawei.android.hicloud.report;

import android.content.Context;
import android.util.Log;

import com.huawei.cloud.pay.model.ReportInfo;

/**
 * Report of the purchase screens' operations. The report service is not part of the app; the
 * record is written to the log.
 */
public final class ReportManager {
    private ReportManager() {
    }

    public static void report(Context context, ReportInfo reportInfo) {
        // String.valueOf keeps a null record from throwing; it is logged as "null".
        Log.i("ReportManager", String.valueOf(reportInfo));
    }
}
