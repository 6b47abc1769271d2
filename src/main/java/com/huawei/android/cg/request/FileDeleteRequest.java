/*
 * Deletes files, identified by hash, from an album, with an optional destination album id. The
 * constructor copies the hash array into a JSONArray up front, so buildRequestBody only assembles
 * the fields and stores the text in payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FileDeleteRequest extends TransportRequest {
    private String albumId;
    private JSONArray hashes = new JSONArray();
    private String destAlbumId = null;

    public FileDeleteRequest(String albumId, String[] hashes, String destAlbumId, Context context) {
        this.albumId = albumId;
        this.destAlbumId = destAlbumId;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
        // The hashes parameter shadows the field and must be non-null; an empty array gives an
        // empty hash list.
        for (int i = 0; i < hashes.length; i++) {
            this.hashes.put(hashes[i]);
        }
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("albumId", this.albumId);
        requestBody.put("hash", this.hashes);
        requestBody.put("destAlbumId", this.destAlbumId);
        requestBody.put("cmd", "cloudphoto.file.delete");
        this.payload = requestBody.toString();
    }
}
