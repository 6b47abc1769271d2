/*
 * Background thread that turns a command's result into JSON and sends it through RemoteRequest
 * with the fixed first argument 3, passing the given Handler.Callback along.
 */
package com.huawei.android.remotecontrol;

import android.os.Handler;

import com.huawei.android.remotecontrol.https.RemoteRequest;

import org.json.JSONObject;

final class CallbackReportThread extends Thread {
    private final Handler.Callback callback;
    final RemoteCommand command;

    CallbackReportThread(RemoteCommand controlCMD, Handler.Callback callbackIn) {
        command = controlCMD;
        callback = callbackIn;
    }

    @Override
    public final void run() {
        JSONObject json = command.encaseControlResult();
        // A null JSON means the operation was null or empty, or building the JSON failed, so
        // nothing is sent.
        if (null != json) {
            RemoteRequest.doHttpRequest(3, json.toString(), callback, command.context);
        }
    }
}
