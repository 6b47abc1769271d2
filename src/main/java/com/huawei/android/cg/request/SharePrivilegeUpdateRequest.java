/*
 * Changes the privilege of an album share with share.update.privilege on the CloudPhoto endpoint,
 * sending share ID, privilege and resource in one JSON object.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharePrivilegeUpdateRequest extends TransportRequest {
    private String privilege;
    /**
     * No constructor argument sets this, so every request sends resource "album"; null shareId or
     * privilege values are simply left out of the body.
     */
    private String resource = "album";
    private String shareId;

    public SharePrivilegeUpdateRequest(Context context, String shareId, String privilege) {
        this.context = context;
        this.shareId = shareId;
        this.privilege = privilege;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject objContent = new JSONObject();
        objContent.put("shareId", this.shareId);
        objContent.put("privilege", this.privilege);
        objContent.put("resource", this.resource);
        objContent.put("cmd", "share.update.privilege");
        this.payload = objContent.toString();
    }
}
