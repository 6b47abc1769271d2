/*
 * Builds an atlas.query.tagfile body in one of two shapes, chosen by whether hash is set. The hash
 * constructor sends hash, faceId and version. The size constructor sends thumbHeight, thumbWidth
 * and an optional cursor. The field defaults let each constructor leave the other shape's fields
 * unset.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The files of a tag, a page at a time with thumbnails of the given size, or one file of it by hash and face.
 */
public final class TagFileListRequest extends TransportRequest {
    private String tagId;
    private String categoryId;
    private String hash = null;
    private String faceId = null;
    private String version = null;
    private int thumbHeight = 0;
    private int thumbWidth = 0;
    private String cursor = null;
    /**
     * Leaves cursor null and both sizes at 0.
     */
    public TagFileListRequest(Context context, String tagId, String categoryId, String hash, String faceId, String version) {
        this.context = context;
        this.tagId = tagId;
        this.categoryId = categoryId;
        this.hash = hash;
        this.faceId = faceId;
        this.version = version;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    public TagFileListRequest(Context context, String tagId, String categoryId, int thumbHeight, int thumbWidth, String cursor) {
        this.context = context;
        this.tagId = tagId;
        this.categoryId = categoryId;
        this.thumbHeight = thumbHeight;
        this.thumbWidth = thumbWidth;
        this.cursor = cursor;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "atlas.query.tagfile");
        requestBody.put("tagId", this.tagId);
        requestBody.put("categoryId", this.categoryId);
        // A non-null hash sends the single-file keys and skips the sizes; a null hash sends the
        // size keys, with 0 for any size that was never set.
        if (this.hash != null) {
            requestBody.put("hash", this.hash);
            requestBody.put("faceId", this.faceId);
            requestBody.put("version", this.version);
        } else {
            requestBody.put("thumbHeight", this.thumbHeight);
            requestBody.put("thumbWidth", this.thumbWidth);
        }
        // Only the size constructor sets cursor, so the single-file shape never carries one.
        if (this.cursor != null) {
            requestBody.put("cursor", this.cursor);
        }
        this.payload = requestBody.toString();
    }
}
