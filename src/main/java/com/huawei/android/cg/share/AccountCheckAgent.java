/*
 * Builds the account check command for a list of share receivers: the constructor sets the target
 * URL from the account's site ID, and sendRequest in the base class calls buildRequestBody, which
 * stores the command and each receiver's getReceiverAcc value, in list order, as a JSON string in
 * requestParams.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.vo.ShareReceiver;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountCheckAgent extends HttpTransportAgent2
{
  private List<ShareReceiver> receivers = null;

  public AccountCheckAgent(List<ShareReceiver> receivers, Context context)
  {
    this.receivers = receivers;
    this.context = context;
    // With a null site ID requestUrl stays null, and sendRequest then throws NullPointerException.
    if (com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() != null)
      this.requestUrl = ("https://site" + com.huawei.android.cg.util.AccountInfoUtil.getAccountInfo(context).getSiteID() + ".service.example/JPJX/BaseAPI");
  }

  @Override
  protected final void buildRequestBody()
  {
    try {
      JSONObject requestJson = new JSONObject();
      JSONArray accountArray = new JSONArray();
      requestJson.put("cmd", "bapi.account.check");
      // A null list still sends an empty accList array, while a null element throws
      // NullPointerException on the lines below.
      if (this.receivers != null) {
        Iterator<ShareReceiver> iterator = this.receivers.iterator();
        while (iterator.hasNext())
        {
          ShareReceiver receiver = iterator.next();
          accountArray.put(receiver.getReceiverAcc());
        }
      }
      requestJson.put("accList", accountArray);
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
