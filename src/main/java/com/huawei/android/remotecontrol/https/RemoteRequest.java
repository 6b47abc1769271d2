/*
 * Maps a request type code to a phone-finder endpoint, puts the account's site id into its host,
 * and runs the post synchronously through HttpTask. Codes 3, 3003, 3008 and 3011 each select one
 * endpoint. Any other code leaves the URL null, which is logged but still passed to HttpTask.
 */
package com.huawei.android.remotecontrol.https;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.huawei.android.remotecontrol.account.AccountStore;
import com.huawei.android.remotecontrol.log.HiSyncLog;

public abstract class RemoteRequest
{
  public static void doHttpRequest(int paramInt, String paramString, Handler.Callback paramCallback, Context paramContext)
  {
    String url = null;
    switch (paramInt)
    {
    case 3: 
      url = addSiteIdIntoUrl("https://phonefinder.hicloud.com:443/RemoteControl/PushResultReport");
      break;
    case 3003: 
      url = addSiteIdIntoUrl("https://phonefinder.hicloud.com:443/RemoteControl/ClientActive");
      break;
    case 3008: 
      url = addSiteIdIntoUrl("https://phonefinder.hicloud.com:443/RemoteControl/ClientGetParameter");
      break;
    case 3011: 
      url = addSiteIdIntoUrl("https://phonefinder.hicloud.com:443/RemoteControl/ClientPutCapability");
      break;
    default: 
      break;
    }
    if ((url == null) && (HiSyncLog.isLoggable(Log.ERROR))) {
      HiSyncLog.logError(HiSyncLog.getLogTag(), "doHttpRequest->url is null");
    }
    // runTask blocks this thread for up to three attempts, and the callback has fired before
    // doHttpRequest returns.
    new HttpTask(paramString, paramCallback, paramContext, url).runTask();
  }
  
  // Inserts the site id in front of the first dot of the host name
  private static String addSiteIdIntoUrl(String paramString)
  {
    StringBuffer stringbuffer = new StringBuffer(paramString);
    // For every URL used here, the first dot falls right after "phonefinder" in the host.
    int j = stringbuffer.indexOf(".");
    String siteIdString = AccountStore.getAccountInfo().getSiteId();
    int i;
    if (siteIdString == null)
    {
      if (HiSyncLog.isLoggable(Log.DEBUG)) {
        HiSyncLog.logDebug(HiSyncLog.getLogTag(), "addSiteIdIntoURL->siteId_str is null ");
      }
      i = 1;
    }
    else
    {
      if (HiSyncLog.isLoggable(Log.DEBUG)) {
        HiSyncLog.logDebug(HiSyncLog.getLogTag(), "addSiteIdIntoURL->siteId_str : " + siteIdString);
      }
      try
      {
        // E.g. site id "2" inserts 2 just before that dot, giving phonefinder2 as the first host
        // label.
        i = Integer.valueOf(siteIdString);
      }
      catch (Exception localException)
      {
        if (HiSyncLog.isLoggable(Log.ERROR)) {
          HiSyncLog.logError(HiSyncLog.getLogTag(), "addSiteIdIntoURL Exception");
        }
        // A non-numeric id falls back to 1, just as a null id does.
        i = 1;
      }
    }
    // Negative ids become 1 and zero is kept, e.g. "-5" inserts 1 and "0" inserts 0.
    stringbuffer.insert(j, i >= 0 ? i : 1);
    return stringbuffer.toString();
  }
}
