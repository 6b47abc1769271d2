/*
 * Posts a command's result JSON through RequestDispatcher on a new thread with no callback, and
 * skips the send when buildResultJson returns null.
 */
package com.huawei.android.remotecontrol;

import com.huawei.android.remotecontrol.net.RequestDispatcher;

import org.json.JSONObject;

final class SendThread extends Thread {

    final ControlCommand command;

    SendThread(final ControlCommand cmd) {
        command = cmd;
    }

    @Override
    public final void run() {
        JSONObject json = command.buildResultJson();
        if (json != null) {
            RequestDispatcher.sendRequest(3,
                json.toString(), null, command.context);
        }
    }

}
