/*
 * Builds a request with no arguments whose JSON payload holds only the command
 * "bapi.file.getuploadaddr", addressed to the BaseAPI endpoint resolved from the context.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetUploadAddrRequest extends TransportRequest {
    public GetUploadAddrRequest(Context context) {
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".photos.example/JPJX/BaseAPI");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", "bapi.file.getuploadaddr");
        this.payload = jsonObject.toString();
    }
}
