/*
 * Used by the share requests so that shareInfo objects and receiver arrays have a single layout.
 * shareJson returns a fresh object that each caller extends with its own keys.
 */
package com.huawei.android.cg.request;

import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share and receiver JSON the share requests send.
 */
final class ShareRequestBodies {
    private ShareRequestBodies() {
    }

    static JSONObject shareJson(ShareInfo shareInfo) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("resource", shareInfo.getResource());
        info.put("shareId", shareInfo.getShareID());
        info.put("shareName", shareInfo.getShareName());
        info.put("ownerId", shareInfo.getOwnerID());
        info.put("ownerAcc", shareInfo.getOwnerAcc());
        // A new object is made on every call, so a caller can add keys to it without affecting any
        // other request.
        return info;
    }

    static JSONArray receiversJson(List<ShareReceiver> receivers) throws JSONException {
        JSONArray array = new JSONArray();
        // Null gives an empty array rather than an error; each receiver becomes an object with
        // receiverId and receiverAcc, in list order.
        if (receivers != null) {
            for (ShareReceiver shareReceiver : receivers) {
                JSONObject receiver = new JSONObject();
                receiver.put("receiverId", shareReceiver.getReceiverID());
                receiver.put("receiverAcc", shareReceiver.getReceiverAcc());
                array.put(receiver);
            }
        }
        return array;
    }
}
