package com.huawei.android.hicloud.hisync.setting;

import android.util.Log;

import com.huawei.android.util.HiSyncLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 要修改整体的云同步设置 <b>Example:</b>
 * <p>
 * Sync the contact enabled
 * <pre>
 * {
 *     "sync.type": "AUTO",
 *     "sync.contact": "AUTO"
 * }
 * </pre>
 * Sync the contact disabled
 * <pre>
 * {
 *     "sync.type": "DISABLED",
 *     "sync.contact": "DISABLED"
 * }
 * </pre>
 *
 */
public final class SyncSettingData {

    /**
     * buildSettingData
     * 
     * @param sourceNames String[]
     * @param syncStatus boolean[]
     * @return String
     */
    public static String buildSettingData(final String[] sourceNames,
            final boolean[] syncStatus) {
        final JSONObject json = new JSONObject();

        try {
            // syncStatus must be at least as long as sourceNames, and names other than the two
            // below are skipped. A JSONException ends the loop, returning whatever was put so far.
            for (int i = 0; i < sourceNames.length; i++) {
                final String value = syncStatus[i] ? "AUTO" : "DISABLED";

                if (sourceNames[i].equals("auto_sync")) { // 所有源
                    json.put("sync.type", value);
                }
                // sync_contact also writes sync.type, so with only the contact source the overall
                // type follows the contact switch.
                if (sourceNames[i].equals("sync_contact")) { // 同步联系人
                    json.put("sync.type", value);
                    json.put("sync.contact", value);
                }
            }
        } catch (JSONException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("SyncSettingData", "getSettingData JSONException.", e);
            }
        }
        return json.toString();
    }

}
