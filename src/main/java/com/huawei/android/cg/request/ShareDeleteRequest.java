/*
 * Deletes a share via share.delete on the CloudPhoto endpoint; its constructor takes the context
 * last.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareDeleteRequest extends TransportRequest {
    /**
     * The "album" default is always replaced by the constructor argument; a null resource or
     * shareId is left out of the JSON, since put with null removes the name.
     */
    private String resource = "album";
    private String shareId = null;

    public ShareDeleteRequest(String resource, String shareId, Context context) {
        this.resource = resource;
        this.shareId = shareId;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject objContent = new JSONObject();
        objContent.put("cmd", "share.delete");
        objContent.put("resource", this.resource);
        objContent.put("shareId", this.shareId);
        this.payload = objContent.toString();
    }
}
