/*
 * Builds the JSON body of a "getUserInfo" request. The constructor takes the profile names plus
 * the config's nonce and signature, then buildRequestBody packs them with the command into
 * requestBody.
 */
package com.huawei.cloud.pay.transport;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.cloud.pay.model.ClientConfig;

/**
 * Sends cmd "getUserInfo" asking for the named profile values (space, used space, paid space,
 * package end times), signed with the config's nonce and signature.
 */
public final class UserInfoRequest extends HttpTransportAgent {
    private final JSONArray names;

    private final String nonce;

    private final String signature;

    public UserInfoRequest(Context context, ClientConfig clientConfig, JSONArray names) {
        this.context = context;

        this.requestUrl = "https://billing.example/pay/user";
        addAuthHeaders(clientConfig);

        this.names = names;
        // The nonce and signature are read once here, so the body carries the config's values at
        // construction time, not at send time; clientConfig must be non-null.
        this.nonce = clientConfig.getNonce();
        this.signature = clientConfig.getSignature();
    }

    @Override
    protected final void buildRequestBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("cmd", "getUserInfo");
            // org.json drops a key whose value is null, so a null names, nonce or signature leaves
            // that key out of the body entirely.
            body.put("names", names);
            body.put("nonce", nonce);
            body.put("signature", signature);
            requestBody = body.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }
}
