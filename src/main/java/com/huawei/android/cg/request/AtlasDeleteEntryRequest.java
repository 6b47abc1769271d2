/*
 * Removes entries, identified by hash, from one Atlas category via atlas.tag.deleteEntry; the
 * constructor stores the arguments and buildRequestBody serializes them when execute runs.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AtlasDeleteEntryRequest extends TransportRequest {
    private String albumId;
    private String categoryId;
    /**
     * The empty-array default is always replaced by the constructor argument, and the caller's
     * JSONArray is held by reference, so entries added to it before execute still appear in the
     * body.
     */
    private JSONArray hashes = new JSONArray();

    public AtlasDeleteEntryRequest(Context context, String categoryId, JSONArray hashes, String albumId) {
        this.context = context;
        this.categoryId = categoryId;
        this.hashes = hashes;
        this.albumId = albumId;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto4Atlas");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject objContent = new JSONObject();
        objContent.put("categoryId", this.categoryId);
        objContent.put("hash", this.hashes);
        objContent.put("albumId", this.albumId);
        objContent.put("cmd", "atlas.tag.deleteEntry");
        this.payload = objContent.toString();
    }
}
