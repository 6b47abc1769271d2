/*
 * Base for a pushed remote command: subclasses implement execute and set result and info.
 * encaseControlResult packs operation, sessionID, result and optional info into a reply JSON.
 * executeAsync and executeWithCallback each hand the command to a new background thread, which
 * encodes and sends that reply, the latter passing a Handler.Callback along.
 */
package com.huawei.android.remotecontrol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.remotecontrol.log.HiSyncLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemoteCommand {
    public JSONObject json;
    protected String operation;
    protected String sessionId;
    /**
     * Status code sent in the reply; it stays 0 unless a subclass changes it.
     */
    public int result;
    public Object info;
    public Context context;

    public RemoteCommand(JSONObject jsonObject, String operationIn, String sessionIdIn, Context contextIn) {
        json = jsonObject;
        operation = operationIn;
        sessionId = sessionIdIn;
        result = 0;
        info = null;
        context = contextIn;
    }

    public abstract void execute();

    /**
     * Returns null for a null or empty operation or when a put fails. It builds a new object; the
     * local json hides the field, which is left untouched.
     */
    public final JSONObject encaseControlResult() {
        if (operation == null) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "operation is null");
            }
            return null;
        }
        if (TextUtils.isEmpty(operation)) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "operation is empty");
            }
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("operation", operation);
            json.put("sessionID", sessionId);
            json.put("result", result);

            // When info is null the reply has no "info" key at all.
            if (info != null) {
                json.put("info", info);
            }
        } catch (JSONException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "encaseControlResult JSONException");
            }
            json = null;
        }
        return json;
    }

    protected final void executeWithCallback(Handler.Callback callback) {
        // The thread reads result and info only when it runs, so set them before calling this.
        new CallbackReportThread(RemoteCommand.this, callback).start();
    }

    public final void executeAsync() {
        new ReportThread(RemoteCommand.this).start();
    }

}
