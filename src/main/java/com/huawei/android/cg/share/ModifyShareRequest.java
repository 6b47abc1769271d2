/*
 * Builds a share.update command for the signed-in account's album server: the shareInfo object
 * always carries the resource, ID, name and owner, and the receiver arrays are added only when
 * their lists were given. The two-argument constructor passes null for both lists, so its request
 * holds no receiver lists. toJson turns each receiver into an object of ID and account.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Changes a share: its name, or the receivers added to it and removed from it. Either receiver
 * list may be null, and then it is left out of the request.
 */
public final class ModifyShareRequest extends HttpTransportAgent2 {
    private ShareInfo shareInfo = null;
    private List<ShareReceiver> addReceivers = null;
    private List<ShareReceiver> delReceivers = null;

    public ModifyShareRequest(ShareInfo shareInfo, Context context) {
        // Both receiver lists are null, so the request carries only the shareInfo object.
        this(shareInfo, context, null, null);
    }

    /** The receivers to remove come before those to add, as the service's calls pass them. */
    public ModifyShareRequest(ShareInfo shareInfo, Context context, List<ShareReceiver> delReceivers,
            List<ShareReceiver> addReceivers) {
        this.shareInfo = shareInfo;
        this.context = context;
        this.addReceivers = addReceivers;
        this.delReceivers = delReceivers;
        // Without a site ID requestUrl is not set here and keeps its inherited value.
        if (AccountInfoUtil.getAccountInfo(this.context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(this.context).getSiteID()
                    + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    @Override
    @SneakyThrows
    protected final void buildRequestBody() {
        JSONObject body = new JSONObject();
        JSONObject info = new JSONObject();
        info.put("resource", this.shareInfo.getResource());
        info.put("shareId", this.shareInfo.getShareID());
        info.put("shareName", this.shareInfo.getShareName());
        info.put("ownerId", this.shareInfo.getOwnerID());
        body.put("shareInfo", info);
        // A null list leaves its key out, while an empty list is sent as an empty array.
        if (this.addReceivers != null) {
            body.put("addReceiverList", toJson(this.addReceivers));
        }
        if (this.delReceivers != null) {
            body.put("delReceiverList", toJson(this.delReceivers));
        }
        body.put("cmd", "share.update");
        this.requestParams = body.toString();
    }

    @SneakyThrows
    private static JSONArray toJson(List<ShareReceiver> receivers) {
        JSONArray array = new JSONArray();
        for (ShareReceiver shareReceiver : receivers) {
            JSONObject receiver = new JSONObject();
            receiver.put("receiverId", shareReceiver.getReceiverID());
            receiver.put("receiverAcc", shareReceiver.getReceiverAcc());
            array.put(receiver);
        }
        return array;
    }
}
