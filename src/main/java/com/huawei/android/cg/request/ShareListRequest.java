/*
 * Builds a share.query body for a list of shares; the fversion constructor delegates to the plain
 * one and then adds the version.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shares of the account (type: own or received), optionally only those changed since fversion.
 */
public final class ShareListRequest extends TransportRequest {
    private String resource;
    private int type;
    private String fversion = null;
    public ShareListRequest(String resource, int type, Context context) {
        this.resource = resource;
        this.type = type;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto");
    }

    public ShareListRequest(String resource, int type, Context context, String fversion) {
        this(resource, type, context);
        this.fversion = fversion;
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "share.query");
        requestBody.put("resource", this.resource);
        // The type argument is sent under the key scope, the same key ShareQueryRequest uses.
        requestBody.put("scope", this.type);
        // Left out when null, so the bodies from the two constructors differ only by this key.
        if (this.fversion != null) {
            requestBody.put("fversion", this.fversion);
        }
        this.payload = requestBody.toString();
    }
}
