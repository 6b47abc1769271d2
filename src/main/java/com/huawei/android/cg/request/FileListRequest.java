/*
 * Builds the cloudphoto.file.list command for one page. index is fixed at construction, so each
 * further page needs a new request with a higher index.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of an album's (or share's) files, from the given index in the given order; the answer says in "hasMore" whether another page follows.
 */
public final class FileListRequest extends TransportRequest {
    private String ownerId;
    private String albumId;
    private String resource;
    private int index;
    private String order;
    public FileListRequest(Context context, String ownerId, String albumId, String resource, int index, String order) {
        this.context = context;
        this.ownerId = ownerId;
        this.albumId = albumId;
        this.resource = resource;
        this.index = index;
        this.order = order;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "cloudphoto.file.list");
        requestBody.put("ownerId", this.ownerId);
        requestBody.put("albumId", this.albumId);
        requestBody.put("resource", this.resource);
        // index is an int and is always sent; ownerId, albumId, resource and order drop out of the
        // body when null.
        requestBody.put("index", this.index);
        requestBody.put("order", this.order);
        this.payload = requestBody.toString();
    }
}
