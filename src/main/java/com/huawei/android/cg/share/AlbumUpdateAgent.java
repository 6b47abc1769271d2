/*
 * Builds the album update command from an album ID and a new name given to the constructor, which
 * also sets the URL from the account's site ID; buildRequestBody writes the command, ID and name
 * into the JSON string sendRequest sends.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlbumUpdateAgent extends HttpTransportAgent2
{
  private String albumName = null;
  private String albumId = null;

  public AlbumUpdateAgent(String albumId, String albumName, Context context)
  {
    this.albumId = albumId;
    this.albumName = albumName;
    this.context = context;
    if (com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() != null)
      this.requestUrl = ("https://site" + com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() + ".service.example/JPJX/CloudPhoto");
  }

  @Override
  protected final void buildRequestBody()
  {
    try {
      JSONObject requestJson = new JSONObject();
      requestJson.put("cmd", "cloudphoto.album.update");
      // Neither value is checked; a null one is dropped by JSONObject.put instead of being sent as
      // null.
      requestJson.put("albumId", this.albumId);
      requestJson.put("albumName", this.albumName);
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
