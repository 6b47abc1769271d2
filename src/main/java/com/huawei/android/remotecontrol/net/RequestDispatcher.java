/*
 * Maps a numeric event id to a RemoteControl endpoint, adds the account's site id to the host
 * name, optionally swaps the host for a server URL kept in shared preferences, and then runs an
 * HttpPostTask synchronously with the given body and callback.
 */
package com.huawei.android.remotecontrol.net;

import android.content.Context;
import android.os.Handler;

import com.huawei.android.remotecontrol.account.AccountInfoStore;
import com.huawei.android.remotecontrol.util.LogUtils;

public abstract class RequestDispatcher {
    public static void sendRequest(final int event_id, final String body, final Handler.Callback callback, final Context context) {
        String url = null;
        // Only ids 3008, 3, 3003 and 3011 have endpoints; any other id leaves url null, which is
        // logged and still passed to HttpPostTask.
        switch (event_id) {
        case 3008:
            url = appendSiteId("https://api.service.example:443/RemoteControl/ClientGetParameter", context);
            break;
        case 3:
            url = appendSiteId("https://api.service.example:443/RemoteControl/PushResultReport", context);
            break;
        case 3003:
            url = appendSiteId("https://api.service.example:443/RemoteControl/ClientActive", context);
            break;
        case 3011:
            url = appendSiteId("https://api.service.example:443/RemoteControl/ClientPutCapability", context);
            break;
        }

        if (null == url) {
            LogUtils.logError(LogUtils.getCallerInfo(), "doHttpRequest->url is null");
        } else {
            // A server address set in the settings takes the place of the built-in host (e.g. the stand-in server)
            String server = context.getSharedPreferences("com.huawei.android.remotecontrol.SERVER", Context.MODE_PRIVATE).getString("server_url", null);
            if (server != null) {
                url = server + url.substring(url.indexOf("/RemoteControl/"));
            }
        }
        new HttpPostTask(body, callback, context, url).execute();
    }

    // Inserts the site id in front of the first '.' of the URL
    private static String appendSiteId(final String orgUrl, final Context context) {
        StringBuffer strURLBuffer = new StringBuffer(orgUrl);
        int iSplitPos = strURLBuffer.indexOf(".");
        // A missing, non-numeric or negative site id falls back to 1.
        int siteId = 1;
        String strSiteId = AccountInfoStore.getInstance(context).getSiteID();
        if (null == strSiteId) {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "addSiteIdIntoURL->siteId_str is null ");
        } else {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "addSiteIdIntoURL->siteId_str : " + strSiteId);
            try {
                siteId = Integer.valueOf(strSiteId);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getCallerInfo(), "addSiteIdIntoURL Exception");
                siteId = 1;
            }
        }
        strURLBuffer.insert(iSplitPos, siteId >= 0 ? siteId : 1);
        return strURLBuffer.toString();
    }
}
