/*
 * Issues the batch-create command for one album, identified by owner id and album id. The
 * constructor resolves the CloudPhoto base URL from the context.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BatchCreateRequest extends TransportRequest {
    private String ownerId;
    private String albumId;

    public BatchCreateRequest(Context context, String ownerId, String albumId) {
        this.context = context;
        this.ownerId = ownerId;
        this.albumId = albumId;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        // A null ownerId or albumId is dropped from the body by org.json's put rather than being
        // sent as null.
        requestBody.put("ownerId", this.ownerId);
        requestBody.put("albumId", this.albumId);
        requestBody.put("cmd", "cloudphoto.batch.create");
        this.payload = requestBody.toString();
    }
}
