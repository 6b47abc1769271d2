/*
 * Builds the JSON body for the file query command against the CloudPhoto base URL. The
 * three-argument constructor keeps the defaults for a paged album listing of up to 500 entries,
 * with needUrl false. The seven-argument constructor targets a single file by hash: it sets
 * queryNum to 1 and needUrl to true and lets the caller choose the resource and thumbnail size.
 * buildRequestBody writes every field plus a fixed quality of 85.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileQueryRequest extends TransportRequest {
    private String ownerId = null;
    private String albumId = null;
    /**
     * These initial values are what the three-argument constructor sends, for example resource
     * album with a 255 by 255 thumbnail.
     */
    private String resource = "album";
    private int thumbHeight = 255;
    private int thumbWidth = 255;
    private int queryNum = 500;
    private String cursor = null;
    private String hash = null;
    private boolean needUrl = false;

    public FileQueryRequest(Context context, String ownerId, String albumId) {
        this.context = context;
        this.ownerId = ownerId;
        this.albumId = albumId;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    public FileQueryRequest(Context context, String ownerId, String albumId, String resource, int thumbHeight, int thumbWidth, String hash) {
        this.context = context;
        this.ownerId = ownerId;
        this.albumId = albumId;
        this.resource = resource;
        this.thumbHeight = thumbHeight;
        this.thumbWidth = thumbWidth;
        this.hash = hash;
        this.queryNum = 1;
        this.needUrl = true;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("ownerId", this.ownerId);
        requestBody.put("albumId", this.albumId);
        requestBody.put("resource", this.resource);
        requestBody.put("thumbHeight", this.thumbHeight);
        requestBody.put("thumbWidth", this.thumbWidth);
        requestBody.put("queryNum", this.queryNum);
        requestBody.put("quality", 85);
        requestBody.put("needUrl", this.needUrl);
        // hash and cursor are added only when non-null, so the three-argument form, whose hash
        // stays null, sends no hash key.
        if (this.hash != null) {
            requestBody.put("hash", this.hash);
        }
        if (this.cursor != null) {
            requestBody.put("cursor", this.cursor);
        }
        requestBody.put("cmd", "cloudphoto.file.query");
        this.payload = requestBody.toString();
    }
}
