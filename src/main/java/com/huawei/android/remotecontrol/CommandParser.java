/*
 * Validates a raw push message string and turns it into a RemoteCommand. The JSON must carry a
 * non-empty "cmd" and "sessionID" and a "userId" equal to the stored account's user id. A user
 * mismatch starts an ErrorReportThread, while every other rejection, including malformed JSON,
 * only logs and returns null. Accepted messages go to CommandFactory.buildCommand.
 */
package com.huawei.android.remotecontrol;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.remotecontrol.account.AccountStore;
import com.huawei.android.remotecontrol.log.HiSyncLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommandParser {
    public static RemoteCommand parseControlCmd(String paramString, Context context) {
        RemoteCommand command = null;
        try {
            JSONObject json = new JSONObject(paramString);
            // getString throws JSONException when a key is missing, so an absent cmd, sessionID or
            // userId ends in the catch and returns null.
            String operation = json.getString("cmd");
            String sessionId = json.getString("sessionID");
            if (operation == null) {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "operation is null");
                return command;
            }
            if (TextUtils.isEmpty(operation)) {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "operation is empty");
                return command;
            }
            if (sessionId == null) {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "sessionId is null");
                return command;
            }
            if (TextUtils.isEmpty(sessionId)) {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "sessionId is empty");
                return command;
            }

            String userId = json.getString("userId");
            String userIdCurrent = AccountStore.getAccountInfo().getUserId();
            // Only two non-null, equal ids go on; a mismatch is reported back with this operation
            // and sessionId, while a missing id on either side is only logged.
            if (userId != null && userIdCurrent != null) {
                if (!userId.equals(userIdCurrent)) {
                    HiSyncLog.logDebug(HiSyncLog.getLogTag(), "userId dismatch");
                    new ErrorReportThread(operation, sessionId, context).start();
                    return command;
                }
            } else {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "userId_push or userId_current is null");
                return command;
            }
            command = CommandFactory.buildCommand(context, json, operation, sessionId);
        } catch (JSONException e) {
            HiSyncLog.logError(HiSyncLog.getLogTag(), "parseControlCmd JSONException");
        }
        return command;
    }
}
