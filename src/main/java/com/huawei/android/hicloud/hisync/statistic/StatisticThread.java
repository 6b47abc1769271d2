/*
 * Fetches the cloud's per-source record statistics on a background thread and reports the outcome
 * to a Handler. queryAllCloudSyncData posts an empty request to the Statistic/All path with auth,
 * JSON content type and user id headers, then parses the reply with StatisticResponse. If auth is
 * missing, the status is not 200 or any exception occurs, it sends message 12297 itself and
 * returns null. run then sends nothing more on null, sends 12295 when the parsed list is empty, or
 * sends 12296 with the list in obj. Every message carries the constructor's syncType in arg1, so
 * one handler can tell callers apart.
 */
package com.huawei.android.hicloud.hisync.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.hisync.model.SyncSource;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.util.HiSyncLog;
import com.huawei.android.util.HttpClientUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class StatisticThread extends Thread {
    private Context context = null;

    private Handler handler = null;

    /**
     * This value is opaque to this class; it is only echoed back in arg1 of every message.
     */
    private int syncType = 0;

    /**
     * StatisticThread
     * 
     * @param context Context
     * @param handler Handler
     * @param syncType int
     */
    public StatisticThread(final Context context, final Handler handler,
            final int syncType) {
        super("StatisticThread");
        this.context = context;
        this.handler = handler;
        this.syncType = syncType;
    }

    /**
     * run
     */
    @Override
    public void run() {
        final StatisticResponse res = this.queryAllCloudSyncData();

        // Null means the failure message was already sent, so sending here would notify twice.
        if (null != res) {
            final ArrayList<SyncSource> syncSourceList = res.getItems();
            final Message msg = Message.obtain();

            // A 200 reply whose body fails to parse also lands here, because StatisticResponse
            // swallows JSON errors and leaves the list empty.
            if (syncSourceList.size() == 0) {
                msg.what = 12295;
                msg.arg1 = syncType;
                handler.sendMessage(msg);
            } else {
                msg.what = 12296;
                msg.obj = syncSourceList;
                msg.arg1 = syncType;
                handler.sendMessage(msg);
            }
        }
    }

    private StatisticResponse queryAllCloudSyncData() {
        final StatisticResponse trs = new StatisticResponse();
        final HttpClientUtil hc = new HttpClientUtil(context, 2);

        final String authInfo = new HiSyncAccountManager(context)
                .getAuthInfo();
        if (null == authInfo) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("StatisticThread", "[syncSetting] auth is null.");
            }
            final Message msg = Message.obtain();
            msg.what = 12297;
            msg.arg1 = syncType;
            handler.sendMessage(msg);
            return null;
        }

        final Map<String, String> headers = new HashMap<String, String>();
       
        try {
            headers.put("Authorization", authInfo);
            headers.put("content-type", "application/json;charset=utf-8");
            headers.put("userId", AccountInfo2.getInstance(context)
                    .getUserId());

            String urlstr = new StringBuilder(HiSyncConfig.getPimBaseUrl())
                    .append("/Statistic")
                    .append("/All").toString();

            final StringBuffer backContent = new StringBuffer();

            // No request body is passed, and the reply text is appended to backContent.
            final int code = hc.post(urlstr, headers, null, backContent);
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("StatisticThread", "[queryAllCloudSyncData] postRet = " + code);
            }

            // Any status other than 200, such as 401 or 500, is reported as 12297 before the body
            // is looked at.
            if (HttpURLConnection.HTTP_OK != code) {
                final Message msg = Message.obtain();
                msg.what = 12297;
                msg.arg1 = syncType;
                handler.sendMessage(msg);
                return null;
            }

            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("StatisticThread", "[queryAllCloudSyncData] backContent = "
                        + backContent);
            }
            trs.parseResponse(backContent.toString());
        } catch (Exception e) {
            final Message msg = Message.obtain();
            msg.what = 12297;
            msg.arg1 = syncType;
            handler.sendMessage(msg);
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("StatisticThread", "[queryAllCloudSyncData] error. ", e);
            }
            return null;
        }

        return trs;
    }
}
