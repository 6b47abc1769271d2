/*
 * Builds the album delete command: the constructor keeps the album ID and sets the URL from the
 * account's site ID, and buildRequestBody writes the command and that ID as the JSON string the
 * base class's sendRequest sends.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumDeleteAgent extends HttpTransportAgent2
{
  private String albumId = null;

  public AlbumDeleteAgent(String albumId, Context context)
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
      requestJson.put("cmd", "cloudphoto.album.delete");
      // The ID is sent unchecked; a null one is dropped by JSONObject.put, leaving only cmd.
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
