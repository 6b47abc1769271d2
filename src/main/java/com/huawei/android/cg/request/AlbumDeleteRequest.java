/*
 * Deletes one cloud album by id against the CloudPhoto base URL; buildRequestBody stores the JSON
 * in payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumDeleteRequest extends TransportRequest {
    private String albumId = null;

    public AlbumDeleteRequest(String albumId, Context context) {
        this.albumId = albumId;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "cloudphoto.album.delete");
        // org.json removes a key that is put with a null value, so a null id yields a body holding
        // only cmd.
        requestBody.put("albumId", this.albumId);
        this.payload = requestBody.toString();
    }
}
