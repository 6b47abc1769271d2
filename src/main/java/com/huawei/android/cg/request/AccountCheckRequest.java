/*
 * Sends a BaseAPI account check for a set of share receivers. The constructor keeps the receiver
 * list and resolves the base URL through CloudAlbumUtils. buildRequestBody then turns each
 * receiver's account into one accList entry and stores the serialized JSON in the inherited
 * payload field.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountCheckRequest extends TransportRequest {
    private List<ShareReceiver> receivers = null;

    public AccountCheckRequest(List<ShareReceiver> receivers, Context context) {
        this.receivers = receivers;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/BaseAPI");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        JSONArray accounts = new JSONArray();
        requestBody.put("cmd", "bapi.account.check");
        // A null receiver list still yields an empty accList array rather than leaving the key
        // out.
        if (this.receivers != null) {
            for (ShareReceiver receiverInfo : this.receivers) {
                accounts.put(receiverInfo.getReceiverAcc());
            }
        }
        requestBody.put("accList", accounts);
        this.payload = requestBody.toString();
    }
}
