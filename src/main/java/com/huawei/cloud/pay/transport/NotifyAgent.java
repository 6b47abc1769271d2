/*
 * Prepares the notify request on the user endpoint. The constructor adds auth headers and stores
 * the three ids, and buildRequestBody, run by execute, writes them beside cmd notify as JSON.
 */
package com.huawei.cloud.pay.transport;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.cloud.pay.model.ClientConfig;

public final class NotifyAgent extends HttpTransportAgent {
    private String requestId;

    private String itemId;

    private String orderId;

    public NotifyAgent(Context context, ClientConfig clientConfig, String requestId, String itemId, String orderId) {
        this.context = context;

        // Same endpoint as PurchaseAgent and QueryOrderAgent; the cmd field tells the requests
        // apart.
        this.requestUrl = "https://billing.example/pay/user";
        addAuthHeaders(clientConfig);

        this.requestId = requestId;
        this.itemId = itemId;
        this.orderId = orderId;
    }

    @Override
    protected final void buildRequestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("cmd", "notify");
            body.put("requestId", requestId);
            // The item id goes under the key id, as in PurchaseAgent; a null id drops its key.
            body.put("id", itemId);
            body.put("orderId", orderId);
            requestBody = body.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }
}
