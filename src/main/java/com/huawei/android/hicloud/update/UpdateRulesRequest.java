package com.huawei.android.hicloud.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client detection update request class, packet into the JSON
 */
public final class UpdateRulesRequest {
    private UpdateRequest request;

    /**
     * UpdateRulesRequest Constructor
     *
     * @param request UpdateRequest
     */
    public UpdateRulesRequest(final UpdateRequest request) {
        this.request = request;
    }

    /**
     * Wraps the request under "rules" and returns it as a JSON string
     *
     * @return JSON, or null on failure
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        String json = null;
        try {
            // If packing fails, toJsonObject returns null and put then drops "rules", so the
            // result is "{}" rather than null.
            object.put("rules", request.toJsonObject());
            json = object.toString();
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }
}
