// Stand-in for the hicloud analytics reporter (commonlib, not in the tree; an analytics SDK): builds the
// event as JSON and writes it to the log instead of sending it.
package com.huawei.android.hicloud.commonlib.analytics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsReporter {
    private AnalyticsReporter() {
    }

    public static JSONObject getClientInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("package", context.getPackageName()).put("model", Build.MODEL);
        } catch (JSONException e) {
            Log.w("AnalyticsReporter", e.toString());
        }
        return info;
    }

    public static JSONObject buildEvent(String event, String value, String userId, JSONObject clientInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event).put("value", value).put("userId", userId).put("client", clientInfo);
        } catch (JSONException e) {
            Log.w("AnalyticsReporter", e.toString());
        }
        return json;
    }

    public static void report(Context context, JSONObject event) {
        Log.i("AnalyticsReporter", String.valueOf(event));
    }
}
