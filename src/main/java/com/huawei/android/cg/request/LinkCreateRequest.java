/*
 * Asks the CloudPhoto endpoint to create a link for one album, storing the command and the album
 * id in payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LinkCreateRequest extends TransportRequest {
    private String albumId = null;

    public LinkCreateRequest(Context context, String albumId) {
        this.context = context;
        this.albumId = albumId;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "cloudphoto.link.create");
        // A null albumId leaves only cmd in the body, because org.json removes keys that are put
        // with null.
        requestBody.put("albumId", this.albumId);
        this.payload = requestBody.toString();
    }
}
