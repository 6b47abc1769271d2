/*
 * Builds a share.create body: the common share fields plus source and receiverList inside
 * shareInfo. Unlike ShareCreateFromAlbumRequest, it sends no top-level albumId.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a share of the given files' album with its receivers; source names the creating device.
 */
public final class ShareCreateRequest extends TransportRequest {
    private ShareInfo shareInfo;
    private String source;

    public ShareCreateRequest(Context context, ShareInfo shareInfo, String source) {
        this.context = context;
        this.shareInfo = shareInfo;
        this.source = source;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject info = ShareRequestBodies.shareJson(this.shareInfo);
        // source goes inside shareInfo, not at the top level; a null source leaves the key out.
        info.put("source", this.source);
        info.put("receiverList", ShareRequestBodies.receiversJson(this.shareInfo.getReceiverList()));
        JSONObject body = new JSONObject();
        body.put("shareInfo", info);
        body.put("cmd", "share.create");
        this.payload = body.toString();
    }
}
