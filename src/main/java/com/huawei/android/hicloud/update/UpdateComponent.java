/*
 * Holds the fields of one update component, filled by parse from a JSON object string, and exposes
 * them through getters; UpdateResponse creates one for each entry of its components array and
 * calls parse on it.
 */
package com.huawei.android.hicloud.update;

import android.util.Log;
import com.huawei.android.hicloud.util.HiSyncLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version updates Bean
 */
public final class UpdateComponent {
    /**
     * Each field starts as an empty string, so a getter returns "" for any value that parse never
     * set.
     */
    private String name = "";
    private String description = "";
    private String version = "";
    private String versionId = "";
    private String createTime = "";
    private String url = "";

    /**
     * get URL
     *
     * @return String URL
     */
    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Parse JSON string
     *
     * @param json
     *            JSON string
     */
    public void parse(final String json) {
        // Fields are set one by one; if the text is not a JSON object or a key is missing,
        // getString throws, so fields already read keep their new values and the rest keep their
        // previous ones.
        try {
            JSONObject object = new JSONObject(json);
            name = object.getString("name");
            description = object.getString("description");
            version = object.getString("version");
            // The JSON key is spelled versionID.
            versionId = object.getString("versionID");
            createTime = object.getString("createTime");
            url = object.getString("url");
        } catch (JSONException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("UpdateResponseComponents", "JSONException");
            }
        }
    }
}
