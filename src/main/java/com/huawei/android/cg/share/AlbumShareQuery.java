/*
 * Builds the JSON body of a share.query request for the cloud photo share service, using the
 * inherited HTTP transport. The constructors store the resource, scope, context and, in the second
 * form, a share id. They point requestUrl at the account's regional host only when a site ID is
 * known. buildRequestBody then turns those fields into the requestParams string.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;

import org.json.JSONObject;

public final class AlbumShareQuery extends HttpTransportAgent2
{
    private String resource = "album";
    private int scope = 0;
    private String shareId = null;

    public AlbumShareQuery(String resource, int scope, Context context)
    {
        this.resource = resource;
        this.scope = scope;
        this.context = context;
        // With a null site ID the URL assignment is skipped, and requestUrl keeps whatever value
        // the base class holds.
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null)
            this.requestUrl = ("https://photoshare" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".hicloud.com/JPJX/CloudPhoto");
    }

    public AlbumShareQuery(String resource, int scope, Context context, String shareId)
    {
        this.resource = resource;
        this.scope = scope;
        this.context = context;
        this.shareId = shareId;
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null)
            this.requestUrl = ("https://photoshare" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".hicloud.com/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("cmd", "share.query");
            json.put("resource", this.resource);
            json.put("scope", this.scope);
            // A null or empty share id leaves the key out, so a query from the first constructor
            // carries only cmd, resource and scope.
            if ((this.shareId != null) && (!this.shareId.isEmpty()))
            {
                json.put("shareId", this.shareId);
            }
            this.requestParams = json.toString();
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
