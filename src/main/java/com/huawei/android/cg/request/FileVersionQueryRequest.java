/*
 * Sends the parameterless file-version query to the CloudPhoto base URL resolved from the context.
 * buildRequestBody stores only the command, so each instance sends identical JSON.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileVersionQueryRequest extends TransportRequest {
    public FileVersionQueryRequest(Context context) {
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        requestBody.put("cmd", "cloudphoto.fversion.query");
        this.payload = requestBody.toString();
    }
}
