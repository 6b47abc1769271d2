/*
 * Sends atlas.update.auth with a caller-chosen status; TransportRequest.execute calls
 * buildRequestBody to produce the body.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AtlasAuthUpdateRequest extends TransportRequest {
    /**
     * The default "2" is always replaced by the constructor argument; a null argument leaves no
     * status key, since org.json put with a null value removes the name.
     */
    private String status = "2";

    public AtlasAuthUpdateRequest(Context context, String status) {
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto4Atlas");
        this.status = status;
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject objContent = new JSONObject();
        objContent.put("cmd", "atlas.update.auth");
        objContent.put("status", this.status);
        this.payload = objContent.toString();
    }
}
