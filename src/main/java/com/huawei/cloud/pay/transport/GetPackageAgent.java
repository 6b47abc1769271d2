/*
 * Prepares the getPackage request on the app endpoint. The constructor stores country and capacity
 * without adding auth headers, and buildRequestBody, run by execute, serialises them to JSON.
 */
package com.huawei.cloud.pay.transport;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetPackageAgent extends HttpTransportAgent {
    private String country;

    private long capacity;

    /**
     * Build method for 'getPackage'
     */
    public GetPackageAgent(Context context, String country, long capacity) {
        this.context = context;
        this.requestUrl = "https://billing.example/pay/app";

        this.country = country;
        this.capacity = capacity;
    }

    @Override
    protected final void buildRequestBody() {
        JSONObject body = new JSONObject();
        /* Bulid json body in string */
        try {
            body.put("cmd", "getPackage");
            // A null or empty country leaves the key out, so the body then holds only cmd and
            // capacity.
            if (country != null && !country.isEmpty()) {
                body.put("country", country);
            }
            body.put("capacity", capacity);
            requestBody = body.toString();
        } catch (JSONException e) {
            // The checked JSONException leaves unwrapped and undeclared.
            throw sneakyThrow(e);
        }

    }

}
