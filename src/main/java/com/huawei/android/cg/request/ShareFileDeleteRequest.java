/*
 * Builds a share.file.delete body that lists the file hashes in one JSON array under the singular
 * key hash.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes files of a shared album, addressed to the share owner.
 */
public final class ShareFileDeleteRequest extends TransportRequest {
    private String shareId;
    private JSONArray hashes = new JSONArray();
    private String ownerId;

    public ShareFileDeleteRequest(Context context, String shareId, String[] hashes, String ownerId) {
        this.context = context;
        this.shareId = shareId;
        this.ownerId = ownerId;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto");
        // The hashes are copied once, at construction, so later changes to the caller's array are
        // not sent; an empty array sends an empty list.
        for (int i = 0; i < hashes.length; i++) {
            this.hashes.put(hashes[i]);
        }
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("shareId", this.shareId);
        body.put("ownerId", this.ownerId);
        body.put("hash", this.hashes);
        body.put("cmd", "share.file.delete");
        this.payload = body.toString();
    }
}
