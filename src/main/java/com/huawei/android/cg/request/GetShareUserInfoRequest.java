/*
 * Builds a "bapi.account.getuserinfo" request for the BaseAPI endpoint. The user ids are taken
 * from the given share receivers and sent as "userIdList" in payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetShareUserInfoRequest extends TransportRequest {
    private List<ShareReceiver> receivers = null;

    public GetShareUserInfoRequest(final List<ShareReceiver> inputRevs, final Context inputContext) {
        this.receivers = inputRevs;
        this.context = inputContext;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(inputContext, ".photos.example/JPJX/BaseAPI");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        final JSONArray userIdArray = new JSONArray();

        jsonObject.put("cmd", "bapi.account.getuserinfo");

        // A null receiver list is allowed and sends an empty userIdList.
        if (this.receivers != null) {
            for (final ShareReceiver str : this.receivers) {
                // Only each receiver's ID is sent, in list order, and duplicates are kept.
                userIdArray.put(str.getReceiverID());
            }
        }

        jsonObject.put("userIdList", userIdArray);
        this.payload = jsonObject.toString();
    }
}
