/*
 * Builds a request with no arguments whose payload holds only the command "atlas.query.version",
 * addressed to the CloudPhoto4Atlas endpoint.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryAtlasVersionRequest extends TransportRequest {
    public QueryAtlasVersionRequest(Context context) {
        this.context = context;
        baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".photos.example/JPJX/CloudPhoto4Atlas");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", "atlas.query.version");
        this.payload = jsonObject.toString();
    }
}
