/*
 * Holds one update component parsed from a JSON object and exposes only its download URL, which
 * UpdateResponse.getLatestUrl reads from the last parsed component.
 */
package com.huawei.android.update;

import android.util.Log;
import com.huawei.android.util.HiSyncLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateComponent {
    private String name = "";
    private String description = "";
    private String version = "";
    private String versionId = "";
    private String createTime = "";
    private String url = "";

    public final String getUrl() {
        return this.url;
    }

    /**
     * Reads the six keys in order, so a missing key throws at that key. Fields read before it keep
     * their new values, later ones keep their previous values (empty strings on a fresh object),
     * and the error is only logged.
     */
    public final void parse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            this.name = json.getString("name");
            this.description = json.getString("description");
            this.version = json.getString("version");
            this.versionId = json.getString("versionID");
            this.createTime = json.getString("createTime");
            this.url = json.getString("url");
        } catch (JSONException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("UpdateResponseComponents", "JSONException");
            }
        }
    }
}
