/*
 * Holds the process-wide Android context and two server addresses as static state shared by every
 * caller. The sync address depends on the account: whenever the account has a nonzero site id, the
 * address is rebuilt from that id and overwrites the stored value. Because of that, setHiSyncUrl
 * only takes effect while the site id is 0.
 */
package com.huawei.android.hicloud.util;

import android.content.Context;

import com.huawei.android.hicloud.common.account.AccountInfo2;

public final class AppContextHolder
{
  /**
   * Must be set through setContext before getHiSyncUrl is called, because that method passes it to
   * AccountInfo2.getInstance.
   */
  private static Context context;
  private static String hiSyncUrl = "";
  private static String checkUrl = "";

  public static Context getContext()
  {
    return context;
  }

  public static void setContext(Context context) {
    AppContextHolder.context = context;
  }

  /**
   * Points the sync server address at another host (used while the account has no site id,
   * e.g. the local sync server replacement).
   */
  public static void setHiSyncUrl(String url) {
    hiSyncUrl = url;
  }

  public static String getHiSyncUrl() {
    if (AccountInfo2.getInstance(context).getSiteId() != 0) {
      hiSyncUrl = "https://sync" + AccountInfo2.getInstance(context).getSiteId() + ".cloud-backend.example:443";
    }

    return hiSyncUrl;
  }

  public static String getCheckUrl()
  {
    // The fixed default is filled in only on the first call; later calls return the stored value.
    if (checkUrl.equals("")) {
      checkUrl = "http://query.cloud-backend.example/sync/v2/Check.action";
    }

    return checkUrl;
  }
}
