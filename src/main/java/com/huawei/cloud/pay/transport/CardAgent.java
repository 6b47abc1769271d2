/*
 * Builds the JSON body for a user command sent to the purchase endpoint. The constructor sets the
 * inherited context and URL, adds the config's auth headers and keeps the command and its
 * parameters. buildRequestBody later merges the command into those parameters and stores the text
 * as requestBody.
 */
package com.huawei.cloud.pay.transport;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.cloud.pay.model.ClientConfig;

/**
 * Sends one of the user commands of the purchase screens (screen texts, gift, conversion, space
 * card) to the user endpoint: cmd plus its parameters, with the user's auth headers.
 */
public final class CardAgent extends HttpTransportAgent {
    private final String cmd;

    private final JSONObject params;

    public CardAgent(Context context, ClientConfig clientConfig, String cmd, JSONObject params) {
        this.context = context;
        this.requestUrl = "https://billing.example/pay/user";
        addAuthHeaders(clientConfig);
        this.cmd = cmd;
        // A null params gives a body of only {"cmd": ...}; otherwise the caller's own object is
        // used and changed in place.
        this.params = params == null ? new JSONObject() : params;
    }

    @Override
    protected final void buildRequestBody() {
        try {
            // Writes into the shared params object, so a "cmd" key already there is replaced, and
            // the caller sees the added key afterwards.
            params.put("cmd", cmd);
            requestBody = params.toString();
        } catch (JSONException e) {
            // The checked JSONException is handed to sneakyThrow and its result thrown, so this
            // method declares no checked exception.
            throw sneakyThrow(e);
        }
    }
}
