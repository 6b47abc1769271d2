/*
 * Tells the server that the parser rejected a command, posting operation, session ID and result 6
 * through RequestDispatcher from its own thread with no callback.
 */
package com.huawei.android.remotecontrol;

import android.content.Context;

import com.huawei.android.remotecontrol.net.RequestDispatcher;
import com.huawei.android.remotecontrol.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ErrorReportThread extends Thread {

    private final String operation;
    private final String sessionId;
    private final Context context;

    ErrorReportThread(final String operation, final String sessionId, final Context context) {
        this.operation = operation;
        this.sessionId = sessionId;
        this.context = context;
    }

    @Override
    public final void run() {
        JSONObject tmpJson = new JSONObject();
        try {
            tmpJson.put("operation", operation);
            tmpJson.put("sessionID", sessionId);
            // The fixed code 6 is the reply the parser's user-ID mismatch path relies on; unlike
            // the result threads, no operation check is made first.
            tmpJson.put("result", 6);
        } catch (JSONException e) {
            LogUtils.logError(LogUtils.getCallerInfo(), "reportErroToServer JSONException");
        }

        RequestDispatcher
            .sendRequest(3,
                         tmpJson.toString(), null, context);

    }

}
