/*
 * Prepares the queryOrder request on the user endpoint with auth headers; its only payload, the
 * timestamp given to the constructor, is written by buildRequestBody when execute runs.
 */
package com.huawei.cloud.pay.transport;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.cloud.pay.model.ClientConfig;

public final class QueryOrderAgent extends HttpTransportAgent {
    private long timestamp;

    public QueryOrderAgent(Context context, ClientConfig clientConfig, long timestamp) {
        this.context = context;

        this.requestUrl = "https://billing.example/pay/user";
        addAuthHeaders(clientConfig);

        this.timestamp = timestamp;
    }

    @Override
    protected final void buildRequestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("cmd", "queryOrder");
            // A long goes in as a JSON number, so 0 is sent as 0, not "0".
            body.put("timestamp", timestamp);

            requestBody = body.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }
}
