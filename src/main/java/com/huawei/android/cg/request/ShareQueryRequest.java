/*
 * Builds a share.query body for a single share: the same command as ShareListRequest, but with a
 * shareId and without fversion.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One share of the account, by ID (scope: own or received).
 */
public final class ShareQueryRequest extends TransportRequest {
    private String resource;
    private int scope;
    private String shareId;
    public ShareQueryRequest(String resource, int scope, Context context, String shareId) {
        this.resource = resource;
        this.scope = scope;
        this.context = context;
        this.shareId = shareId;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "share.query");
        requestBody.put("resource", this.resource);
        requestBody.put("scope", this.scope);
        // put removes the key for a null shareId, which leaves a body matching a ShareListRequest
        // without a version.
        requestBody.put("shareId", this.shareId);
        this.payload = requestBody.toString();
    }
}
