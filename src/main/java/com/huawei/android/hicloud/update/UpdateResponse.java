package com.huawei.android.hicloud.update;

import android.util.Log;
import com.huawei.android.hicloud.util.HiSyncLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local Updates Test Response Class
 */
public final class UpdateResponse {
    private int status;
    private UpdateComponent[] components;

    /**
     * Get the status of updates. Components are only parsed for status 0 or 3.
     *
     * @return status of updates
     */
    public int getStatus() {
        return status;
    }

    /**
     * Get the URL of the last component, or null if there is none.
     * @return String
     */
    public UpdateComponent getLatestComponent() {
        return components != null && components.length > 0 ? components[components.length - 1] : null;
    }

    public String getLatestUrl() {
        // The last array entry counts as the latest; with three components, the URL at index 2 is
        // returned.
        return components != null && components.length > 0 ? components[components.length - 1].getUrl() : null;
    }

    /**
     * Parsing the JSON string
     * @param json
     *          JSON string
     */
    public void parse(final String json) {
        try {
            JSONObject object = new JSONObject(json);
            status = object.getInt("status");
            // For any other status, or when "components" is absent, the components array is left
            // as it was, which is null on a fresh object.
            if ((status == 0 || 3 == status) && object.has("components")) {
                JSONArray array = object.getJSONArray("components");
                components = new UpdateComponent[array.length()];
                for (int i = 0; i < array.length(); ++i) {
                    components[i] = new UpdateComponent();
                    components[i].parse(array.getJSONObject(i).toString());
                }
                return;
            }
        } catch (JSONException e) {
            // A malformed string or missing "status" is only logged; status keeps its previous
            // value, 0 on a fresh object.
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("UpdateResponse", "JSONException", e);
            }
        }
    }
}
