/*
 * Builds the body of the "atlas.tag.deleteItem" command. The constructor stores the tag, the
 * category and the files and resolves baseUrl. buildRequestBody then writes them into payload as a
 * JSON string.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.TagFileInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteTagItemsRequest extends TransportRequest {
    private List<TagFileInfo> tagFiles;
    private String categoryId;
    private String tagId;

    public DeleteTagItemsRequest(Context context, String tagId, String categoryId, List<TagFileInfo> tagFiles) {
        this.tagId = tagId;
        this.categoryId = categoryId;
        this.tagFiles = tagFiles;
        this.context = context;
        // The endpoint comes from CloudAlbumUtils.getPhotoShareUrl, which is given this path
        // suffix.
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".photos.example/JPJX/CloudPhoto4Atlas");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject dataParams = new JSONObject();
        JSONArray valueArray = new JSONArray();
        
        dataParams.put("tagId", tagId);
        dataParams.put("categoryId", categoryId);
        
        // tagFiles must not be null. An empty list still sends "hashFaceId" as an empty array.
        if (this.tagFiles.size() > 0) {
            for (TagFileInfo tagFile : tagFiles) {
                // Each file becomes an inner array of [hash], or [hash, faceId] in category "0".
                // For example, two files in category "0" give [[h1,f1],[h2,f2]].
                JSONArray valuVersionNumbersArray = new JSONArray();
                valuVersionNumbersArray.put(tagFile.getHash());
                // Face ids are only sent for category "0"
                if ("0".equals(categoryId)) {
                    valuVersionNumbersArray.put(tagFile.getFaceId());
                }
                valueArray.put(valuVersionNumbersArray);
            }
        }
        dataParams.put("hashFaceId", valueArray);
        dataParams.put("cmd", "atlas.tag.deleteItem");
        this.payload = dataParams.toString();
    }
}
