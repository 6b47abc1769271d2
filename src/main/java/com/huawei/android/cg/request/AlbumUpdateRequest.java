/*
 * Renames an album by pairing its id with the new name under the update command, and stores the
 * serialized text in payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumUpdateRequest extends TransportRequest {
    private String albumName = null;
    private String albumId = null;

    public AlbumUpdateRequest(String albumId, String albumName, Context context) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "cloudphoto.album.update");
        // Both fields are put unconditionally; under org.json a null value drops that key instead
        // of sending JSON null.
        requestBody.put("albumId", this.albumId);
        requestBody.put("albumName", this.albumName);
        this.payload = requestBody.toString();
    }
}
