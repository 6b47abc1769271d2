/*
 * Prepares the getHelpText request on the app endpoint, adding auth headers from the client config
 * in the constructor. buildRequestBody, run by execute, writes cmd, language and timestamp as
 * JSON.
 */
package com.huawei.cloud.pay.transport;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.cloud.pay.model.ClientConfig;

public final class HelpTextAgent extends HttpTransportAgent {
    private String language;

    private long timestamp;

    /**
     * Construct method for 'getHelpText'
     */
    public HelpTextAgent(Context context, ClientConfig clientConfig, String language, long timestamp) {
        this.context = context;
        this.requestUrl = "https://billing.example/pay/app";
        // clientConfig must be non-null; these headers are merged into the request later, in
        // prepareRequest.
        addAuthHeaders(clientConfig);

        this.language = language;
        this.timestamp = timestamp;
    }

    @Override
    protected final void buildRequestBody() {
        JSONObject body = new JSONObject();
        /* Bulid json body in string */
        try {
            body.put("cmd", "getHelpText");
            // A null language makes put drop the key rather than send a JSON null.
            body.put("language", language);
            body.put("timestamp", timestamp);
            requestBody = body.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

    }

}
