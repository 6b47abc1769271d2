/*
 * Queries cloud albums. The context-only constructor leaves albumId null, so that query carries
 * just the command, while the second constructor narrows the query to one album id.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumQueryRequest extends TransportRequest {
    private String albumId = null;

    public AlbumQueryRequest(Context context) {
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    public AlbumQueryRequest(Context context, String albumID) {
        this.albumId = albumID;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "cloudphoto.album.query");
        // An empty string is treated like null, so passing "" to the second constructor produces
        // the same body as the context-only constructor.
        if (!(this.albumId == null || "".equals(this.albumId))) {
            requestBody.put("albumId", this.albumId);
        }
        this.payload = requestBody.toString();
    }
}
