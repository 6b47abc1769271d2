/*
 * Removes files from an Atlas tag with atlas.tag.untag, sending tag and category IDs plus one
 * inner array per TagFileInfo under hashFaceId; execute calls buildRequestBody to produce it.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.TagFileInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AtlasUntagRequest extends TransportRequest {
    private String categoryId;
    private List<TagFileInfo> files;
    private String tagId;

    public AtlasUntagRequest(Context context, String tagId, String categoryId, List<TagFileInfo> files) {
        this.context = context;
        this.tagId = tagId;
        this.categoryId = categoryId;
        this.files = files;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto4Atlas");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject objContent = new JSONObject();
        JSONArray hashIdArray = new JSONArray();
        objContent.put("tagId", this.tagId);
        objContent.put("categoryId", this.categoryId);
        // An empty list still sends an empty hashFaceId array; a null list throws
        // NullPointerException.
        if (this.files.size() > 0) {
            for (TagFileInfo file : this.files) {
                JSONArray hashfaceIdJsonArray = new JSONArray();
                hashfaceIdJsonArray.put(file.getHash());
                // Only category "0" carries face IDs: there a file gives ["h1","f1"], in any other
                // category just ["h1"]; the comparison is null-safe, so a null categoryId takes
                // the hash-only path.
                if ("0".equals(this.categoryId)) {
                    hashfaceIdJsonArray.put(file.getFaceId());
                }
                hashIdArray.put(hashfaceIdJsonArray);
            }
        }
        objContent.put("hashFaceId", hashIdArray);
        objContent.put("cmd", "atlas.tag.untag");
        this.payload = objContent.toString();
    }
}
