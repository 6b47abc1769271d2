/*
 * Builds a share.reportresult body. The fields are renamed on the wire: acceptStatus goes out as
 * result and shareStatus as status.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a receiver's answer to a share: acceptStatus is the answer, shareStatus the state the
 * share is in for the receiver.
 */
public final class ShareResultConfirmRequest extends TransportRequest {
    private String resource;
    private String shareId;
    private String acceptStatus;
    private int shareStatus;

    public ShareResultConfirmRequest(String resource, String shareId, String acceptStatus, int shareStatus, Context context) {
        this.resource = resource;
        this.shareId = shareId;
        this.acceptStatus = acceptStatus;
        this.shareStatus = shareStatus;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("cmd", "share.reportresult");
        body.put("resource", this.resource);
        body.put("shareId", this.shareId);
        body.put("result", this.acceptStatus);
        // shareStatus is an int and is always sent, while a null acceptStatus drops result.
        body.put("status", this.shareStatus);
        this.payload = body.toString();
    }
}
