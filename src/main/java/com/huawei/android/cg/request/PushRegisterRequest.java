/*
 * Registers a push token with the CloudPhoto endpoint. The constructor keeps the token, and
 * buildRequestBody writes it under pushtoken with the register command.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushRegisterRequest extends TransportRequest {
    private String pushToken;

    public PushRegisterRequest(Context context, String token) {
        this.context = context;
        this.pushToken = token;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        // A null token removes the pushtoken key under org.json, leaving just cmd.
        requestBody.put("pushtoken", this.pushToken);
        requestBody.put("cmd", "cloudphoto.push.reg");
        this.payload = requestBody.toString();
    }
}
