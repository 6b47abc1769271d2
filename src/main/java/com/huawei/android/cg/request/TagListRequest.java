/*
 * Builds the body of a tag listing query for one category: the constructor keeps the category and
 * optional cursor and sets the base URL from the photo share address, and buildRequestBody turns
 * them into JSON text in payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tags of a category (faces, places, things), a page at a time; a cursor continues a listing.
 */
public final class TagListRequest extends TransportRequest {
    private String categoryId;
    private String cursor;
    public TagListRequest(Context context, String categoryId, String cursor) {
        this.context = context;
        this.categoryId = categoryId;
        this.cursor = cursor;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "atlas.query.tag");
        requestBody.put("categoryId", this.categoryId);
        // A null cursor leaves the key out entirely rather than sending it empty, so the request
        // starts a new listing.
        if (this.cursor != null) {
            requestBody.put("cursor", this.cursor);
        }
        this.payload = requestBody.toString();
    }
}
