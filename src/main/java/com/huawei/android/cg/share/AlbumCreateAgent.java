/*
 * Builds the album create command: either constructor stores an album name, the second also an
 * album ID, and sets the URL from the account's site ID; buildRequestBody, called by the base
 * class's sendRequest, writes them as a JSON string into requestParams.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumCreateAgent extends HttpTransportAgent2
{
  private String albumName = null;
  private String albumId = null;

  public AlbumCreateAgent(String albumName, Context context)
  {
    this.albumName = albumName;
    this.context = context;
    if (com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() != null)
      this.requestUrl = ("https://site" + com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() + ".service.example/JPJX/CloudPhoto");
  }

  public AlbumCreateAgent(String albumName, String albumId, Context context)
  {
    this.albumName = albumName;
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
      requestJson.put("cmd", "cloudphoto.album.create");
      // A null albumName is dropped, since JSONObject.put removes a key whose value is null.
      requestJson.put("albumName", this.albumName);
      // Null and empty IDs are both left out, so the first constructor and an empty albumId give
      // the same body.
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
