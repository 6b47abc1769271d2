/*
 * Creates a cloud album with a caller-given name and, optionally, a chosen album id. Both
 * constructors resolve the same CloudPhoto base URL, and buildRequestBody writes the serialized
 * JSON into payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumCreateRequest extends TransportRequest {
    private String albumName = null;
    private String albumId = null;

    public AlbumCreateRequest(String albumName, Context context) {
        this.albumName = albumName;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    public AlbumCreateRequest(String albumName, String albumId, Context context) {
        this.albumName = albumName;
        this.albumId = albumId;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "cloudphoto.album.create");
        requestBody.put("albumName", this.albumName);
        // Null and empty ids are both left out, so the one-argument constructor and an empty id
        // send the same body, holding only cmd and albumName.
        if (!(this.albumId == null || "".equals(this.albumId))) {
            requestBody.put("albumId", this.albumId);
        }
        this.payload = requestBody.toString();
    }
}
