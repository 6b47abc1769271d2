/*
 * Builds the JSON body that creates a share of a resource with a list of receivers. The
 * constructor stores the ShareInfo and sets the site-specific endpoint. buildRequestBody copies
 * the resource, share ID, name and owner account into a nested shareInfo object. It then turns
 * each receiver into an object holding its ID and account, and adds the command name.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareCreateRequest extends HttpTransportAgent2 {
    private ShareInfo shareInfo = null;

    public ShareCreateRequest(ShareInfo shareInfo, Context context) {
        this.shareInfo = shareInfo;
        this.context = context;
        if (AccountInfoUtil.getAccountInfo(this.context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(this.context).getSiteID()
                    + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    @Override
    @SneakyThrows
    protected final void buildRequestBody() {
        JSONObject body = new JSONObject();
        JSONObject shareInfo = new JSONObject();
        JSONArray receivers = new JSONArray();
        shareInfo.put("resource", this.shareInfo.getResource());
        shareInfo.put("shareId", this.shareInfo.getShareID());
        shareInfo.put("shareName", this.shareInfo.getShareName());
        shareInfo.put("ownerAcc", this.shareInfo.getOwnerAcc());
        // The cast requires getReceiverList to return an ArrayList or null; any other List type
        // throws ClassCastException.
        ArrayList<ShareReceiver> list = (ArrayList) this.shareInfo.getReceiverList();
        // A null or empty list still produces an empty receiverList array, so that key is always
        // present.
        if (list != null && list.size() > 0) {
            for (ShareReceiver shareReceiver : list) {
                // Receivers keep list order; e.g., two receivers give a two-element array of
                // {receiverId, receiverAcc} objects.
                JSONObject receiver = new JSONObject();
                receiver.put("receiverId", shareReceiver.getReceiverID());
                receiver.put("receiverAcc", shareReceiver.getReceiverAcc());
                receivers.put(receiver);
            }
        }
        shareInfo.put("receiverList", receivers);
        body.put("shareInfo", shareInfo);
        body.put("cmd", "share.create");
        this.requestParams = body.toString();
    }
}
