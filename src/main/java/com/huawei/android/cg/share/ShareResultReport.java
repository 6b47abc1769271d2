/*
 * Builds the JSON body of a share.reportresult request, which sends a result code for a share,
 * identified by share id and owner id, to the cloud photo share service. The constructor stores
 * these values and sets requestUrl from the account's site ID when one exists. buildRequestBody
 * writes them into requestParams.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;

import org.json.JSONObject;

public final class ShareResultReport extends HttpTransportAgent2
{
    private String resource = "album";
    private String ownerId = null;
    private String shareId = null;
    private int result = 0;

    public ShareResultReport(String resource, String shareId, String ownerId, int result, Context context)
    {
        this.resource = resource;
        this.shareId = shareId;
        this.ownerId = ownerId;
        this.result = result;
        this.context = context;
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null)
            this.requestUrl = ("https://photoshare" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".hicloud.com/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody()
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("cmd", "share.reportresult");
            json.put("resource", this.resource);
            // Unlike the query class, both ids are put without a check; with Android's JSONObject
            // a null value removes the key, so a null id is simply absent from the body.
            json.put("shareId", this.shareId);
            json.put("ownerId", this.ownerId);
            json.put("result", this.result);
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
