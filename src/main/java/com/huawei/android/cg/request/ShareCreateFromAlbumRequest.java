/*
 * Builds a share.create body from a ShareInfo. It takes the shared fields from
 * ShareRequestBodies.shareJson, adds the receivers to that object, and repeats the share id as a
 * top-level albumId.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an existing album into a share: the share id is the album id.
 */
public final class ShareCreateFromAlbumRequest extends TransportRequest {
    private ShareInfo shareInfo;

    public ShareCreateFromAlbumRequest(ShareInfo shareInfo, Context context) {
        this.context = context;
        this.shareInfo = shareInfo;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject info = ShareRequestBodies.shareJson(this.shareInfo);
        // A null receiver list still yields an empty array, so receiverList is always present.
        info.put("receiverList", ShareRequestBodies.receiversJson(this.shareInfo.getReceiverList()));
        JSONObject body = new JSONObject();
        body.put("shareInfo", info);
        body.put("albumId", this.shareInfo.getShareID());
        body.put("cmd", "share.create");
        this.payload = body.toString();
    }
}
