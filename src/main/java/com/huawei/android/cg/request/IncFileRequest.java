/*
 * Builds the cloudphoto.file.queryInc command. The five-argument constructor serves the first
 * page, and later pages pass a cursor to the six-argument one. That constructor delegates to the
 * first, so baseUrl and the ids are set the same way for every page.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The changes of an album's (or share's) files since flversion, a page at a time; a cursor continues a listing.
 */
public final class IncFileRequest extends TransportRequest {
    private String ownerId;
    private String albumId;
    private String resource;
    private long flversion;
    /**
     * Null means no cursor, and buildRequestBody then leaves the cursor key out.
     */
    private String cursor = null;
    public IncFileRequest(Context context, String ownerId, String albumId, String resource, long flversion) {
        this.context = context;
        this.ownerId = ownerId;
        this.albumId = albumId;
        this.resource = resource;
        this.flversion = flversion;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    public IncFileRequest(Context context, String ownerId, String albumId, String resource, long flversion, String cursor) {
        // Delegating first and setting the cursor afterwards keeps baseUrl computed in one place.
        this(context, ownerId, albumId, resource, flversion);
        this.cursor = cursor;
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "cloudphoto.file.queryInc");
        requestBody.put("ownerId", this.ownerId);
        requestBody.put("albumId", this.albumId);
        requestBody.put("resource", this.resource);
        // flversion is a primitive long, so it is always sent, even as 0.
        requestBody.put("flversion", this.flversion);
        if (this.cursor != null) {
            requestBody.put("cursor", this.cursor);
        }
        this.payload = requestBody.toString();
    }
}
