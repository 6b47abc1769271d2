/*
 * Asks the BaseAPI endpoint for nicknames. buildRequestBody collects each receiver's ID into
 * userIdList, not its account as the account check does, and stores the serialized JSON in
 * payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NicknameRequest extends TransportRequest {
    private List<ShareReceiver> receivers = null;

    public NicknameRequest(List<ShareReceiver> receivers, Context context) {
        this.receivers = receivers;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/BaseAPI");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        JSONArray accounts = new JSONArray();
        requestBody.put("cmd", "bapi.account.getnickname");
        // A null list sends an empty userIdList; entries keep the list's order and duplicates are
        // kept.
        if (this.receivers != null) {
            for (ShareReceiver receiverInfo : this.receivers) {
                accounts.put(receiverInfo.getReceiverID());
            }
        }
        requestBody.put("userIdList", accounts);
        this.payload = requestBody.toString();
    }
}
