/*
 * Turns a push message into a ControlCommand. The JSON must carry a non-empty cmd and sessionID,
 * and its userId must equal the stored account's. A mismatch starts an ErrorReportThread that
 * reports code 6, while every other failure is only logged. The cmd is then matched to a command
 * class, and for locate the stored site ID picks the implementation. Null comes back for every
 * rejected or unknown message, so callers must check it.
 */
package com.huawei.android.remotecontrol;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.remotecontrol.account.AccountInfoStore;
import com.huawei.android.remotecontrol.alarm.AlarmCommand;
import com.huawei.android.remotecontrol.backup.BackupCommand;
import com.huawei.android.remotecontrol.clear.ClearCommand;
import com.huawei.android.remotecontrol.command.DeviceDeleteCommand;
import com.huawei.android.remotecontrol.e.GoogleLocator;
import com.huawei.android.remotecontrol.e.LocateCommand;
import com.huawei.android.remotecontrol.lockscreen.LockScreenCommand;
import com.huawei.android.remotecontrol.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ControlCommandParser {

    /**
     * Example: {"cmd":"alarm","sessionID":"s1","userId":"u"} with stored user ID "u" yields an
     * AlarmCommand. The same message with "cmd":"reboot" passes every check but returns null,
     * because no branch matches it.
     */
    public static ControlCommand parseCommand(String msgData, Context context) {
        ControlCommand command = null;
        JSONObject commandJson = null;
        String operation = null;
        String sessionId = null;
        try {
            // Malformed JSON, or a missing cmd, sessionID or userId key, throws JSONException here
            // or below, and the catch returns null.
            commandJson = new JSONObject(msgData);

            operation = commandJson
                .getString("cmd");
            sessionId = commandJson
                .getString("sessionID");

            if (operation == null) {
                LogUtils.logError(LogUtils.getCallerInfo(), "operation is null");
                return command;
            }

            if (TextUtils.isEmpty(operation)) {
                LogUtils.logError(LogUtils.getCallerInfo(), "operation is empty");
                return command;
            }

            if (sessionId == null){
                LogUtils.logError(LogUtils.getCallerInfo(), "sessionId is null");
                return command;
            }

            if (TextUtils.isEmpty(sessionId)){
                LogUtils.logError(LogUtils.getCallerInfo(), "sessionId is empty");
                return command;
            }

            String userId_push = commandJson
                .getString("userId");
            // The stored user ID comes from the cached AccountInfo, which reads the saved settings
            // on first use.
            String userId_current = AccountInfoStore.getInstance(context).getUserID();

            // Both IDs must be present; with no stored user ID the command is dropped and nothing
            // is sent to the server.
            if ((userId_push != null) && (userId_current != null)) {
                if(!userId_push.equals(userId_current)){
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "userId dismatch");
                    //return result to server with code 6
                    new ErrorReportThread(operation, sessionId, context).start();
                    return command;
                }
            }
            else {
                LogUtils.logError(LogUtils.getCallerInfo(), "userId_push or userId_current is null");
                return command;
            }

        } catch (JSONException e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "parseControlCmd JSONException");
            return command;
        }


        // Matching is exact and case-sensitive. operation is non-null here because every earlier
        // null path has already returned.
        if (operation.equals("locate")) {
            command = createLocateCommand(context, commandJson, operation, sessionId);
        } else if (operation.equals("alarm")) {
            command = new AlarmCommand(commandJson, operation, sessionId, context);
        } else if (operation.equals("lockScreen")) {
            command = new LockScreenCommand(commandJson, operation, sessionId, context);
        } else if (operation.equals("backup")) {
            command = new BackupCommand(commandJson, operation, sessionId, context);
        } else if (operation.equals("clear")) {
           command = new ClearCommand(commandJson, operation, sessionId, context);
        } else if (operation.equals("inactive")) {
           command = new DeviceDeleteCommand(commandJson, operation, sessionId, context);
        }
        return command;
    }

    /**
     * A stored site ID of "0" or "1" gives LocateCommand, and any other integer, such as "7",
     * gives GoogleLocator. A null or non-numeric site ID makes parseInt throw, so no locate
     * command is made and parseCommand returns null.
     */
    private static ControlCommand createLocateCommand(Context context, JSONObject commandJson, String operation, String sessionId) {
        String siteIdStr = AccountInfoStore.getInstance(context).getSiteID();

        LogUtils.logDebug(LogUtils.getCallerInfo(), "siteIdStr-->" + siteIdStr);
        int siteId;
        try {
            siteId = Integer.parseInt(siteIdStr);
        } catch (NumberFormatException e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "executeLocate NumberFormatException");
            return null;
        }
        LogUtils.logDebug(LogUtils.getCallerInfo(), "siteId-->" + siteId);

        ControlCommand command;
        if ((1 == siteId) || (0 == siteId)) {
            command = new LocateCommand(commandJson, operation, sessionId, context);
        } else {
            command = new GoogleLocator(commandJson, operation, sessionId, context);
        }
        return command;
    }

}
