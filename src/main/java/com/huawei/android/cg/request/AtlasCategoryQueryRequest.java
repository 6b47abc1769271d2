/*
 * Asks the Atlas endpoint for its categories with the parameterless command atlas.query.category;
 * execute turns baseUrl into the request URL and sends the JSON string that buildRequestBody
 * stores in payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AtlasCategoryQueryRequest extends TransportRequest {
    public AtlasCategoryQueryRequest(Context context) {
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto4Atlas");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject objContent = new JSONObject();
        objContent.put("cmd", "atlas.query.category");
        this.payload = objContent.toString();
    }
}
