/*
 * Builds a version query: the constructor sets the site-specific endpoint, and buildRequestBody
 * sends a JSON object that holds only the command name, with no album or file parameters.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class FileVersionRequest extends HttpTransportAgent2 {
    public FileVersionRequest(Context context) {
        this.context = context;
        // Without a site ID, the inherited requestUrl is kept.
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    @Override
    @SneakyThrows
    protected final void buildRequestBody() {
        JSONObject mJObject2 = new JSONObject();
        mJObject2.put("cmd", "cloudphoto.fversion.query");
        this.requestParams = mJObject2.toString();
    }
}
