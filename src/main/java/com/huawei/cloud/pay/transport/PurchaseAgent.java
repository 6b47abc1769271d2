/*
 * Prepares the purchase request on the user endpoint with auth headers; buildRequestBody, run by
 * execute, writes the item id under key id next to cmd purchase.
 */
package com.huawei.cloud.pay.transport;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.cloud.pay.model.ClientConfig;

public final class PurchaseAgent extends HttpTransportAgent {
    private String itemId;

    public PurchaseAgent(Context context, ClientConfig clientConfig, String itemId) {
        this.context = context;

        this.requestUrl = "https://billing.example/pay/user";
        addAuthHeaders(clientConfig);

        this.itemId = itemId;
    }

    @Override
    protected final void buildRequestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("cmd", "purchase");
            // A null itemId drops the key, leaving a body with only cmd.
            body.put("id", itemId);

            requestBody = body.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }
}
