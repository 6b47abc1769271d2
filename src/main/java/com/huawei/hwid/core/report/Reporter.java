/*
 * report reads the stored text, appends the record's toString and a newline, and writes the result
 * back with apply.
 */
package com.huawei.hwid.core.report;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps finished operation records in the app's preferences ("hwid_op_records"), one line each.
 */
public final class Reporter {
    private Reporter() {
    }

    /**
     * The method is synchronized on the class, so two reports cannot read the same old text and
     * drop one another's line. A null record or context is silently ignored.
     */
    public static synchronized void report(ReportRecord record, Context context) {
        if (record == null || context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("hwid_op_records", Context.MODE_PRIVATE);
        String old = prefs.getString("records", "");
        prefs.edit().putString("records", old + record + "\n").apply();
    }
}
