/*
 * Sends one analytics event named CG, built from a string map plus the current network type code,
 * then asks BiStatistics to report. A null or empty map sends nothing.
 */
package com.huawei.android.cg.report;

import android.content.Context;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper
{
    private static final String TAG = ReportHelper.class.getSimpleName() + "[v2.0.0]";

    public static void reportValues(Context context, HashMap<String, String> hashMap) {
        if (hashMap == null || hashMap.size() == 0) {
            return;
        }
        final JSONObject object = new JSONObject();
        // A JSONException from put, such as one caused by a null key, ends the call silently and
        // no event is sent.
        try {
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            // nt carries the 0-to-4 code from NetworkUtils and overwrites any nt entry already in
            // the map.
            object.put("nt", String.valueOf(NetworkUtils.getNetworkType2(context)));
            com.bi.analytics.report.BiStatistics.onEvent(context, "CG", object.toString());
            com.bi.analytics.report.BiStatistics.onReport(context);
            if (CgLogger.isDebugLoggable()) {
                CgLogger.logDebug(ReportHelper.TAG, "valueCG,value" + object.toString());
            }
        }
        catch (JSONException ex) {
        }
    }
}
