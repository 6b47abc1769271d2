/*
 * Builds the JSON body that deletes a share. The constructor records the resource type and share
 * ID and sets the site-specific endpoint. buildRequestBody writes the command name, resource and
 * share ID into requestParams.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class ShareDeleteRequest extends HttpTransportAgent2 {
    /**
     * The constructor always overwrites this initializer with its argument; a null argument makes
     * put leave resource out of the body.
     */
    private String resource = "album";
    private String shareId = null;

    public ShareDeleteRequest(String resource, String shareId ,Context context) {
        this.resource = resource;
        this.shareId = shareId;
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
        body.put("cmd", "share.delete");
        body.put("resource", this.resource);
        body.put("shareId", this.shareId);
        this.requestParams = body.toString();
    }
}
