/*
 * Builds the nickname query for a list of share receivers: the constructor sets the URL from the
 * account's site ID, and buildRequestBody, called by the base class's sendRequest, writes the
 * command and each receiver's getReceiverID value, in list order, into a userIdList array within
 * the JSON string in requestParams.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.vo.ShareReceiver;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NicknameQueryAgent extends HttpTransportAgent2
{
  private List<ShareReceiver> receivers = null;

  public NicknameQueryAgent(List<ShareReceiver> receivers, Context context)
  {
    this.receivers = receivers;
    this.context = context;
    // A null site ID leaves requestUrl null, so sendRequest throws NullPointerException.
    if (com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() != null)
      this.requestUrl = ("https://site" + com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() + ".service.example/JPJX/BaseAPI");
  }

  @Override
  protected final void buildRequestBody()
  {
    try {
      JSONObject requestJson = new JSONObject();
      JSONArray userIdArray = new JSONArray();
      requestJson.put("cmd", "bapi.account.getnickname");
      // A null list sends an empty userIdList; a null element throws NullPointerException.
      if (this.receivers != null) {
        Iterator<ShareReceiver> iterator = this.receivers.iterator();
        while (iterator.hasNext())
        {
          ShareReceiver receiver = iterator.next();
          userIdArray.put(receiver.getReceiverID());
        }
      }
      requestJson.put("userIdList", userIdArray);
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
