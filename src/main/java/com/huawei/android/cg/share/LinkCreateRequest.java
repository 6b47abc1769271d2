/*
 * Builds the JSON body for creating a link to one album. The album ID and the site-specific
 * endpoint are fixed in the constructor, and buildRequestBody writes the command name and album ID
 * into requestParams.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class LinkCreateRequest extends HttpTransportAgent2 {
    private String albumId = null;

    public LinkCreateRequest(Context context, String albumID) {
        this.context = context;
        this.albumId = albumID;
        if (AccountInfoUtil.getAccountInfo(this.context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(this.context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    @Override
    @SneakyThrows
    protected final void buildRequestBody() {
        JSONObject body = new JSONObject();
        body.put("cmd", "cloudphoto.link.create");
        // A null albumId makes put drop the key, leaving only cmd in the body.
        body.put("albumId", this.albumId);
        this.requestParams = body.toString();
    }
}
