/*
 * Moves tagged files from one Atlas tag to another with atlas.tag.moveToTag; each TagFileInfo
 * contributes its hash and face ID, and buildRequestBody, called by execute, packs them with the
 * source, target and category IDs into one JSON object.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.TagFileInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AtlasMoveToTagRequest extends TransportRequest {
    private String categoryId;
    private List<TagFileInfo> files;
    private String sourceTagId;
    private String targetTagId;

    public AtlasMoveToTagRequest(Context context, String sourceTagId, String categoryId, List<TagFileInfo> files, String targetTagId) {
        this.context = context;
        this.sourceTagId = sourceTagId;
        this.categoryId = categoryId;
        this.files = files;
        this.targetTagId = targetTagId;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto4Atlas");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject objContent = new JSONObject();
        JSONArray hashIdArray = new JSONArray();
        objContent.put("sourceTagId", this.sourceTagId);
        objContent.put("targetTagId", this.targetTagId);
        objContent.put("categoryId", this.categoryId);
        // The size check does not change the output: an empty list yields "hashFaceId": [] either
        // way, while a null list throws NullPointerException here.
        if (this.files.size() > 0) {
            for (TagFileInfo file : this.files) {
                // Each file becomes a two-element array, so files (h1, f1) and (h2, f2) give
                // [["h1","f1"],["h2","f2"]].
                JSONArray hashfaceIdJsonArray = new JSONArray();
                hashfaceIdJsonArray.put(file.getHash());
                hashfaceIdJsonArray.put(file.getFaceId());
                hashIdArray.put(hashfaceIdJsonArray);
            }
        }
        objContent.put("hashFaceId", hashIdArray);
        objContent.put("cmd", "atlas.tag.moveToTag");
        this.payload = objContent.toString();
    }
}
