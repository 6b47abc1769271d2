/*
 * Appends a line per blocking SIM change, in the form "<userId>|<millis>", to the "records" string
 * in the "hwid_simchange" preferences. The method is synchronized, so the read-append-commit of
 * two callers in this process cannot interleave and drop a line.
 */
package com.huawei.hwid.simchange.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records each SIM change that blocked an account (user id and time, one line each, preference
 * "records" of "hwid_simchange"), for the account service to read.
 */
public final class SimChangeStore {
    private SimChangeStore() {
    }

    public static synchronized void recordSimChange(Context context, String userId) {
        SharedPreferences prefs = context.getSharedPreferences(SimChangeHelper.PREFS, Context.MODE_PRIVATE);
        // The empty default makes the first record the whole string. For example, user "42" gives
        // "42|<millis>\n", and the next record is appended after that newline.
        String records = prefs.getString("records", "");
        prefs.edit().putString("records", records + userId + "|" + System.currentTimeMillis() + "\n").commit();
    }
}
