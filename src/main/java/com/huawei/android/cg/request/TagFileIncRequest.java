/*
 * Builds an atlas.query.tagfileinc body from arguments that all come through the single
 * constructor; a null cursor leaves the cursor key out.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The changes of a tag's files since version, a page at a time with thumbnails of the given size.
 */
public final class TagFileIncRequest extends TransportRequest {
    private String tagId;
    private String categoryId;
    private long version;
    private int thumbHeight;
    private int thumbWidth;
    private String cursor;
    public TagFileIncRequest(Context context, String tagId, String categoryId, long version, int thumbHeight, int thumbWidth, String cursor) {
        this.context = context;
        this.tagId = tagId;
        this.categoryId = categoryId;
        this.version = version;
        this.thumbHeight = thumbHeight;
        this.thumbWidth = thumbWidth;
        this.cursor = cursor;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "atlas.query.tagfileinc");
        requestBody.put("tagId", this.tagId);
        requestBody.put("categoryId", this.categoryId);
        // version, thumbHeight and thumbWidth are primitives, so they are always sent, even as 0.
        requestBody.put("version", this.version);
        requestBody.put("thumbHeight", this.thumbHeight);
        requestBody.put("thumbWidth", this.thumbWidth);
        if (this.cursor != null) {
            requestBody.put("cursor", this.cursor);
        }
        this.payload = requestBody.toString();
    }
}
