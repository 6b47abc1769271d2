/*
 * Builds the "atlas.tag.modifyTag" command, sending the tag's id, category and name plus the files
 * it should contain. Each file is sent as a hash paired with its face id.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.TagFileInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModifyTagWithFacesRequest extends TransportRequest {
    private String categoryId;
    private String tagId;
    private String tagName;
    private List<TagFileInfo> tagFiles;
    
    public ModifyTagWithFacesRequest(Context context, String tagId, String categoryId, String tagName, List<TagFileInfo> tagFiles) {
        this.context = context;
        this.tagId = tagId;
        this.categoryId = categoryId;
        this.tagName = tagName;
        this.tagFiles = tagFiles;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".photos.example/JPJX/CloudPhoto4Atlas");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        
        jsonObject.put("tagId", tagId);
        jsonObject.put("categoryId", categoryId);
        jsonObject.put("tagName", tagName);
        
        // tagFiles must not be null. An empty list sends "hashFaceId" as an empty array.
        if (this.tagFiles.size() > 0) {
            for (TagFileInfo tagFile : tagFiles) {
                // Unlike the delete request, every pair always carries the face id whatever the
                // category. For example, one file gives [[h1,f1]].
                JSONArray items = new JSONArray();
                items.put(tagFile.getHash());
                items.put(tagFile.getFaceId());
                jsonArray.put(items);
            }
        }
        jsonObject.put("hashFaceId", jsonArray);
        jsonObject.put("cmd", "atlas.tag.modifyTag");
        
        this.payload = jsonObject.toString();
    }
}
