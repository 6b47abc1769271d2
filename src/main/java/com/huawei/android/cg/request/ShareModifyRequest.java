/*
 * Builds a share.update body: shareInfo from ShareRequestBodies.shareJson plus the optional
 * addReceiverList and delReceiverList. The two-argument constructor passes null for both lists, so
 * it sends only the share's own fields.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes a share: its name, or the receivers added and removed (either list may be null and is
 * then left out).
 */
public final class ShareModifyRequest extends TransportRequest {
    private ShareInfo shareInfo;
    private List<ShareReceiver> addReceivers;
    private List<ShareReceiver> delReceivers;

    public ShareModifyRequest(ShareInfo shareInfo, Context context) {
        this(shareInfo, context, null, null);
    }

    public ShareModifyRequest(ShareInfo shareInfo, Context context, List<ShareReceiver> addReceivers,
            List<ShareReceiver> delReceivers) {
        this.context = context;
        this.shareInfo = shareInfo;
        this.addReceivers = addReceivers;
        this.delReceivers = delReceivers;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".hicloud.com/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("shareInfo", ShareRequestBodies.shareJson(this.shareInfo));
        // Null and empty differ here: null leaves the key out, while an empty list sends an empty
        // array.
        if (this.addReceivers != null) {
            body.put("addReceiverList", ShareRequestBodies.receiversJson(this.addReceivers));
        }
        if (this.delReceivers != null) {
            body.put("delReceiverList", ShareRequestBodies.receiversJson(this.delReceivers));
        }
        body.put("cmd", "share.update");
        this.payload = body.toString();
    }
}
