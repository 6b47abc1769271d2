/*
 * Sends the parameterless push-unregister body to the CloudPhoto base URL. Unlike registration it
 * sends no token, only the command, so every instance produces the same payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushUnregisterRequest extends TransportRequest {
    public PushUnregisterRequest(Context context) {
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "cloudphoto.push.unreg");
        this.payload = requestBody.toString();
    }
}
