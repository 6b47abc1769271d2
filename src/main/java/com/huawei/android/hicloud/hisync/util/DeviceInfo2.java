/*
 * Builds JSON strings: one from five device fields held by an instance, and one fixed sync-report
 * query built statically.
 */
package com.huawei.android.hicloud.hisync.util;

import android.util.Log;
import com.huawei.android.util.HiSyncLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo2
{
  private String appVersion = null;
  private String devId = null;
  private String devMod = null;
  private String devToken = null;
  private String sdkVersion = null;

  public DeviceInfo2()
  {
  }

  /**
   * The arguments are stored in the order devId, devMod, appVersion, sdkVersion, devToken.
   */
  public DeviceInfo2(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    devId = paramString1;
    devMod = paramString2;
    appVersion = paramString3;
    sdkVersion = paramString4;
    devToken = paramString5;
  }

  /**
   * JSONObject.put with a null value removes the key, so unset fields are left out. An instance
   * made with the empty constructor yields "{}". If put throws, the failure is logged and the keys
   * added so far are still returned.
   */
  public final String toJsonString()
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("devId", devId);
      localJSONObject.put("devMod", devMod);
      localJSONObject.put("appVersion", appVersion);
      localJSONObject.put("sdkVersion", sdkVersion);
      localJSONObject.put("devToken", devToken);
    }
    catch (JSONException localJSONException)
    {
      if (HiSyncLog.isLoggable(Log.INFO))
        HiSyncLog.info("DeviceInfo", "getJsonString fail");
    }
    return localJSONObject.toString();
  }

  /**
   * The content never varies: the source is "contact" and the command is the sync report query.
   */
  public static String reportJson()
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("source", "contact");
      localJSONObject.put("cmd", "pimds.query.syncreport");
    }
    catch (JSONException localJSONException)
    {
      if (HiSyncLog.isLoggable(Log.INFO))
        HiSyncLog.info("getReportJson", "getReportJson fail");
    }
    return localJSONObject.toString();
  }
}
