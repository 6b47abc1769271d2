/*
 * Deletes one tag of an Atlas category with atlas.tag.deleteTag, deriving the host from the stored
 * account's site ID.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.log.AccountInfoStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class AtlasDeleteTagRequest extends TransportRequest {
    private String categoryId;
    private String tagId;

    public AtlasDeleteTagRequest(Context context, String tagId, String categoryId) {
        this.context = context;
        this.tagId = tagId;
        this.categoryId = categoryId;
        // A site ID such as "1" is spliced in right after photoshare in the host name; a null site
        // ID leaves baseUrl unassigned here, and execute throws NullPointerException when baseUrl
        // is null.
        if (AccountInfoStore.loadAccountInfo(this.context).getSiteID() != null) {
            this.baseUrl = "https://photoshare" + AccountInfoStore.loadAccountInfo(this.context).getSiteID() + ".hicloud.com/JPJX/CloudPhoto4Atlas";
        }
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject objContent = new JSONObject();
        objContent.put("tagId", this.tagId);
        objContent.put("categoryId", this.categoryId);
        objContent.put("cmd", "atlas.tag.deleteTag");
        this.payload = objContent.toString();
    }
}
