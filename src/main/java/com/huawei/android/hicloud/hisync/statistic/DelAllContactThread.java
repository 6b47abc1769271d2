/*
 * Empties the recycle bin in one request on a background runnable and reports the outcome to the
 * handler held by SyncStateManager. The sync state is set to 6 while this runs and back to 0 on
 * both the success and the failure path.
 */
package com.huawei.android.hicloud.hisync.statistic;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.hisync.model.ContactResult;
import com.huawei.android.hicloud.sync.state.SyncStateManager;
import com.huawei.android.hicloud.util.LogUtil;

public class DelAllContactThread implements Runnable {
    private Context mContext;

    private static final String TAG = "DelAllContactThread";

    public DelAllContactThread(Context context) {
        this.mContext = context;
    }

    @Override
    public void run() {
        SyncStateManager.setState(6);
        try {
            // Sends no body; the response text goes straight to jsonConver, so any exception from
            // the request or from parsing lands in the catch below.
            jsonConver(NspHttpClient.request(this.mContext, null, "/recyclebin/clear").getContent());
            SyncStateManager.setState(0);
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.what = 12322;
            SyncStateManager.getHandler().sendMessage(msg);
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "Exception occur " + e.toString());
            }
            SyncStateManager.setState(0);
        }
    }

    private void jsonConver(String httpResult) {
        Message msg = Message.obtain();
        Gson gson = new Gson();
        ContactResult result = gson.fromJson(httpResult, ContactResult.class);
        // Only result code "0" counts as success; any other code, including null, sends 12322.
        if ("0".equals(result.getResult().getResultCode())) {
            msg.what = 12307;
        } else {
            msg.what = 12322;
        }
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.i(TAG, "send handler message to activity");
        }
        SyncStateManager.getHandler().sendMessage(msg);
    }

}
