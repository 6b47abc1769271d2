package com.huawei.android.hicloud.hisync.util;

import android.content.Context;

import com.huawei.android.hicloud.common.account.AccountInfo2;

public final class HiSyncConfig
{
  private static String checkUrl = "";
  /**
   * Must be set before getPimBaseUrl is called, since that method looks up the account through it.
   */
  private static Context context = null;
  private static String pimBaseUrl = "";

  public static Context getAppContext()
  {
    return context;
  }

  public static void setAppContext(Context paramContext)
  {
    context = paramContext;
  }

  public static String getPimBaseUrl()
  {
    // Site id 3 gives host prefix pim3. With site id 0 the last built value is returned, which
    // starts empty.
    if (AccountInfo2.getInstance(context).getSiteId() != 0)
      pimBaseUrl = "https://pim" + AccountInfo2.getInstance(context).getSiteId() + ".syncservice.example:443";
    return pimBaseUrl;
  }

  /**
   * Points the PIM sync address at another server (e.g. the SyncML server replacement on this
   * machine); used while the account has no site id.
   */
  public static void setPimBaseUrl(String url)
  {
    pimBaseUrl = url;
  }

  /**
   * Points the update check at another server (e.g. the update server replacement on this machine).
   */
  public static void setCheckUrl(String url)
  {
    checkUrl = url;
  }

  public static String getCheckUrl()
  {
    // Built on the first call and cached afterward.
    if (checkUrl.equals(""))
      checkUrl = "http://query.syncservice.example" + "/hisync/v2/Check.action";
    return checkUrl;
  }
}
