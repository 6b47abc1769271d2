/*
 * Asks the BaseAPI endpoint for the cloud photo address. The body carries no parameters beyond
 * cmd, so every instance produces the same payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CloudPhotoAddressRequest extends TransportRequest {
    public CloudPhotoAddressRequest(Context context) {
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/BaseAPI");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "bapi.cloudphoto.getaddr");
        this.payload = requestBody.toString();
    }
}
