/*
 * Parses an update-check reply into a status code and an array of UpdateComponent objects, each
 * filled from its own JSON array element; getLatestUrl then picks the URL of the last element.
 * parse must run before the getters, otherwise the status is 0 and no components exist.
 */
package com.huawei.android.update;

import android.util.Log;
import com.huawei.android.util.HiSyncLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateResponse {
    private int status;
    private UpdateComponent[] components;

    public final int getStatus() {
        return this.status;
    }

    /**
     * Treats the last array element as the latest one, and returns null when parse stored no
     * components, for example for any status other than 0 or 3.
     */
    public final String getLatestUrl() {
        return (this.components == null || this.components.length <= 0) ? null : this.components[this.components.length - 1].getUrl();
    }

    public final void parse(String str) {
        try {
            JSONObject json = new JSONObject(str);
            this.status = json.getInt("status");
            // Components are read only for status 0 or 3 and only when the key is present; any
            // other reply leaves the array null.
            if ((this.status == 0 || 3 == this.status) && json.has("components")) {
                JSONArray array = json.getJSONArray("components");
                this.components = new UpdateComponent[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    this.components[i] = new UpdateComponent();
                    this.components[i].parse(array.getJSONObject(i).toString());
                }
            }
        } catch (JSONException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("UpdateResponse", "JSONException", e);
            }
        }
    }
}
