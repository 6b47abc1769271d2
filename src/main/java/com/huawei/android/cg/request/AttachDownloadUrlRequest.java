/*
 * Builds the cloudphoto.file.getattachurl command. The constructor stores the ids and sets
 * baseUrl, and the overridden buildRequestBody serialises them into payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The download address of a file's attachment (fType: its kind), by the file's hash; the answer maps hashes to addresses in "urlList".
 */
public final class AttachDownloadUrlRequest extends TransportRequest {
    private String ownerId;
    private String albumId;
    private String fType;
    private String hash;
    public AttachDownloadUrlRequest(Context context, String ownerId, String albumId, String fType, String hash) {
        this.context = context;
        this.ownerId = ownerId;
        this.albumId = albumId;
        this.fType = fType;
        this.hash = hash;
        // baseUrl is resolved once, at construction, so a later change to the photo share address
        // does not affect a request already built.
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "cloudphoto.file.getattachurl");
        // JSONObject.put with a null value removes the key, so a null ownerId, albumId, fType or
        // hash is left out of the body rather than sent as null.
        requestBody.put("ownerId", this.ownerId);
        requestBody.put("albumId", this.albumId);
        requestBody.put("fType", this.fType);
        requestBody.put("hash", this.hash);
        this.payload = requestBody.toString();
    }
}
