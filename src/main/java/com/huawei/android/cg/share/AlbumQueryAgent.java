/*
 * Builds the album query command: constructed with only a context it names no album, and with an
 * album ID it adds that ID; both constructors set the URL from the account's site ID, and
 * buildRequestBody writes the JSON string sendRequest sends.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumQueryAgent extends HttpTransportAgent2
{
  private String albumId;

  public AlbumQueryAgent(Context context)
  {
    this.context = context;
    // A null site ID leaves requestUrl null, which sendRequest rejects with NullPointerException.
    if (com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() != null)
      this.requestUrl = ("https://site" + com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() + ".service.example/JPJX/CloudPhoto");
  }

  public AlbumQueryAgent(Context context, String albumId)
  {
    this.albumId = albumId;
    this.context = context;
    if (com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() != null)
      this.requestUrl = ("https://site" + com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() + ".service.example/JPJX/CloudPhoto");
  }

  @Override
  protected final void buildRequestBody()
  {
    try {
      JSONObject requestJson = new JSONObject();
      requestJson.put("cmd", "cloudphoto.album.query");
      // Null and empty IDs both yield {"cmd":"cloudphoto.album.query"}, the same body as the
      // context-only constructor.
      if ((this.albumId != null) && (!"".equals(this.albumId)))
        requestJson.put("albumId", this.albumId);
      this.requestParams = requestJson.toString();
      return;
    }
    catch (JSONException e)
    {
      throw sneakyThrow(e);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
