/*
 * Sends the truncate command to the CloudPhoto endpoint with fixed values: accessSource is always
 * client and type is always the string "0". No constructor argument changes the payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class TruncateRequest extends TransportRequest {
    public TruncateRequest(Context context) {
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "cloudphoto.truncate");
        requestBody.put("accessSource", "client");
        requestBody.put("type", "0");
        this.payload = requestBody.toString();
    }
}
