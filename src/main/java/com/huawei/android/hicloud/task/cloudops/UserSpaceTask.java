/*
 * Background job that reads the current account's device ID, asks the server for the user's space
 * with it, and parses the JSON reply with Gson as a generic map. Errors are logged and never
 * propagate to the caller. onPreExecute and onPostExecute only call the base AsyncTask methods.
 */
package com.huawei.android.hicloud.task.cloudops;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateDbank;
import com.huawei.android.hicloud.backup.logic.nsp.NSOperateException;
import com.huawei.android.hicloud.backup.logic.nsp.NSPResponse;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.HiSyncLog;

import java.util.Map;

public final class UserSpaceTask extends AsyncTask {

    @Override
    protected final Object doInBackground(Object... objs) {
        Void userSpace = fetchUserSpace();
        return userSpace;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the worker thread and takes the process-wide context from AppContextHolder, as the
     * task receives no parameters.
     */
    private static Void fetchUserSpace() {
        try {
            Context context = AppContextHolder.getContext();
            AccountInfo2 accountInfo = AccountInfo2.getInstance(context);
            String deviceId = accountInfo.getDeviceId();

            NSPResponse rspResponse = NSOperateDbank.dBankGetUserSpace(deviceId);
            Gson gson = new Gson();
            String jsonStr = rspResponse.getContent();
            gson.fromJson(jsonStr, Map.class);

        } catch (NSOperateException e) {
            // Network-layer errors are caught first so their code appears in the log; any other
            // exception, such as a Gson syntax error, falls to the generic branch.
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("GetUserSpaceTask", "GetUserSpaceTask occur exception" + e.getCode(), e);
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("GetUserSpaceTask", "GetUserSpaceTask occur exception", e);
            }
        }

        // The Void result is null whether the request succeeded or failed.
        return null;
    }
}
