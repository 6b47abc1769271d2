/*
 * Builds the "bapi.dbank.queryspace" request for the BaseAPI endpoint. Of its two constructors,
 * only the second sets queryType, which buildRequestBody adds to payload only when it is present.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryDbankSpaceRequest
  extends TransportRequest
{
  private String queryType;
  
  /**
   * Leaves queryType null, so the request carries only the command.
   */
  public QueryDbankSpaceRequest(Context context)
  {
    this.context = context;
    this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".photos.example/JPJX/BaseAPI");
  }
  
  public QueryDbankSpaceRequest(Context context, String queryType)
  {
    this.context = context;
    this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".photos.example/JPJX/BaseAPI");
    this.queryType = queryType;
  }
  
  @Override
  protected final void buildRequestBody()
    throws JSONException
  {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("cmd", "bapi.dbank.queryspace");
    // A null queryType leaves the key out instead of sending an explicit null.
    if (this.queryType != null) {
      jsonObject.put("queryType", this.queryType);
    }
    this.payload = jsonObject.toString();
  }
}
