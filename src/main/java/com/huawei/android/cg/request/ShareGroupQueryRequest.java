/*
 * Queries share groups with share.group.query on the CloudPhoto endpoint; buildRequestBody, called
 * by execute, lists the given group IDs.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareGroupQueryRequest extends TransportRequest {
    /**
     * Held by reference, so edits to the array before execute reach the body.
     */
    private String[] groupIds;

    public ShareGroupQueryRequest(Context context, String[] groupIds) {
        this.context = context;
        this.groupIds = groupIds;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject objContent = new JSONObject();
        JSONArray jsArr = new JSONArray();
        // A null array omits groupId entirely, while an empty array sends "groupId": [];
        // {"g1","g2"} becomes ["g1","g2"] in the same order.
        if (this.groupIds != null) {
            int i = 0;
            while (i < this.groupIds.length) {
                jsArr.put(this.groupIds[i]);
                i++;
            }
            objContent.put("groupId", jsArr);
        }
        objContent.put("cmd", "share.group.query");
        this.payload = objContent.toString();
    }
}
