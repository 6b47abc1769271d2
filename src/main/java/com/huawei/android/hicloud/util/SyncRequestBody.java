/*
 * Holds five strings given at construction and turns them into a flat JSON object string each time
 * build() is called.
 */
package com.huawei.android.hicloud.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the device-info post to the sync server: account, device model, app version, OS SDK
 * level and the device info text.
 */
public final class SyncRequestBody {
    private final String accountId;
    private final String model;
    private final String versionName;
    private final String sdk;
    private final String info;

    public SyncRequestBody(String accountId, String model, String versionName, String sdk, String info) {
        this.accountId = accountId;
        this.model = model;
        this.versionName = versionName;
        this.sdk = sdk;
        this.info = info;
    }

    /**
     * The fields are final, so repeated calls give the same text, and versionName goes out under
     * the key "version". JSONObject.put with a null value drops the key, so a null field is left
     * out; a JSONException gives "" rather than null.
     */
    public String build() {
        JSONObject body = new JSONObject();
        try {
            body.put("accountId", accountId);
            body.put("model", model);
            body.put("version", versionName);
            body.put("sdk", sdk);
            body.put("info", info);
        } catch (JSONException e) {
            return "";
        }
        return body.toString();
    }
}
