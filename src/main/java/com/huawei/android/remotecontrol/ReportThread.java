/*
 * Background thread that sends a command's encoded result through RemoteRequest with argument 3
 * and no callback, the counterpart of CallbackReportThread.
 */
package com.huawei.android.remotecontrol;

import com.huawei.android.remotecontrol.https.RemoteRequest;

import org.json.JSONObject;

final class ReportThread extends Thread {
    final RemoteCommand command;

    ReportThread(RemoteCommand controlCMD) {
        command = controlCMD;
    }

    @Override
    public final void run() {
        JSONObject json = command.encaseControlResult();
        if (null != json) {
            RemoteRequest.doHttpRequest(3, json.toString(), null, command.context);
        }
    }
}
