/*
 * Builds the "atlas.tag.modifyTagName" command for the CloudPhoto4Atlas endpoint from a tag id, a
 * category id and the new name.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModifyTagNameRequest extends TransportRequest {
    private String tagId;
    private String categoryId;
    private String tagName;

    public ModifyTagNameRequest(Context context, String tagId, String categoryId, String tagName) {
        this.context = context;
        this.tagId = tagId;
        this.categoryId = categoryId;
        this.tagName = tagName;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".photos.example/JPJX/CloudPhoto4Atlas");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null argument leaves that field
        // out of payload.
        jsonObject.put("tagId", tagId);
        jsonObject.put("categoryId", categoryId);
        jsonObject.put("tagName", tagName);
        jsonObject.put("cmd", "atlas.tag.modifyTagName");
        this.payload = jsonObject.toString();
    }
}
