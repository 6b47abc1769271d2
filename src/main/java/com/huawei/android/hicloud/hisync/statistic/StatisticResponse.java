/*
 * Parses the server's statistic reply into SyncSource items in two passes. parseResponse accepts
 * the body only when result.code is 0 and copies each entry of the data array into rawItems as a
 * string. buildItems then re-parses each string and keeps contact entries with a positive sumNum.
 * Parse errors are logged and swallowed, so a bad body leaves items empty.
 */
package com.huawei.android.hicloud.hisync.statistic;

import android.util.Log;

import com.huawei.android.hicloud.hisync.model.SyncSource;
import com.huawei.android.hicloud.hisync.model.SyncSourceBase;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticResponse {
    private ArrayList<SyncSource> items = new ArrayList<SyncSource>();

    private ArrayList<String> rawItems = new ArrayList<String>();

    /**
     * getItems
     * 
     * @return ArrayList<SyncSource>
     */
    public ArrayList<SyncSource> getItems() {
        return this.items;
    }

    /**
     * parseResponse
     * 
     * @param backContent String
     */
    public void parseResponse(final String backContent) {
        try {
            final JSONObject jsonObj = new JSONObject(backContent);

            final JSONObject jsonResult = jsonObj.getJSONObject("result");
            final int retCode = jsonResult.getInt("code");
            // Any other code ends parsing here, and items stays empty.
            if (0 == retCode) {
                final JSONArray jsonData = jsonObj.getJSONArray("data");

                final int itemSize = jsonData.length();
                for (int i = 0; i < itemSize; i++) {
                    rawItems.add(jsonData.getString(i));
                }

                buildItems();
            }
        } catch (JSONException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("StatisticResponse", e.getMessage());
            }
        }
    }

    private void buildItems() {
        for (int i = 0; i < rawItems.size(); i++) {
            // The try sits inside the loop so that a malformed entry skips only itself, not the
            // rest of the array.
            try {
                final SyncSource syncSource = new SyncSource();
                final JSONObject jsonData = new JSONObject(rawItems.get(i));

                final int sumNum = jsonData.getInt("sumNum");
                // Together with the zero check below, only a positive sumNum goes on.
                if (sumNum < 0) { // sumNum值小于等于0时不显示
                    continue;
                }
                if (0 == sumNum) {
                    continue;
                }

                final String sourceName = jsonData.getString("source");

                // Only the contact source becomes an item. Example: data holding contact with
                // sumNum 12, sms with 3 and contact with 0 yields one item, named
                // contact_logicName, with sumNum 12.
                if (sourceName.equals(SyncSourceBase.KEY_CONTACT)) {
                    syncSource.setSourceName("contact_logicName");
                    syncSource.setSumNum(sumNum);
                    if (sumNum > 0) {
                        items.add(syncSource);
                    }
                }
            } catch (JSONException e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("StatisticResponse", e.getMessage());
                }
            }
        }
    }
}
