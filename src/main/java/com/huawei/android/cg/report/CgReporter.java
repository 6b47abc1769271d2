/*
 * Sends a map of string values as one analytics event named CG, adding the current network type
 * under the key nt before reporting.
 */
package com.huawei.android.cg.report;

import android.content.Context;

import com.bi.analytics.report.BiStatistics;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CgReporter {
    private static final String TAG = (CgReporter.class.getSimpleName() + "[v1.3.0]");

    public static void reportCg(Context context, HashMap<String, String> values) {
        // A null or empty map sends nothing.
        if (values != null) {
            if (values.size() != 0) {
                JSONObject valueCG = new JSONObject();
                try {
                    for (Map.Entry<String, String> entry : values.entrySet()) {
                        valueCG.put(entry.getKey(), entry.getValue());
                    }
                    // Added after the caller's entries, so an nt key passed in is replaced by the
                    // network type.
                    valueCG.put("nt", String.valueOf(NetworkUtils.queryNetworkType(context)));
                    // A JSONException skips the event, the report and the log line, and no error
                    // reaches the caller.
                    BiStatistics.onEvent(context, "CG", valueCG.toString());
                    BiStatistics.onReport(context);
                    if (Logger.isInfoEnabled()) {
                        Logger.info(TAG, "valueCG,value" + valueCG.toString());
                    }
                } catch (JSONException e) {
                }
            }
        }
    }
}
