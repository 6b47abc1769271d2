/*
 * Sends a command's result JSON to the server from a new thread and passes the given
 * Handler.Callback to RequestDispatcher; nothing is sent when buildResultJson returns null.
 */
package com.huawei.android.remotecontrol;

import android.os.Handler;

import com.huawei.android.remotecontrol.net.RequestDispatcher;

import org.json.JSONObject;

final class CallbackSendThread extends Thread {

    final ControlCommand command;
    private final Handler.Callback callback;

    CallbackSendThread(final ControlCommand cmd, final Handler.Callback callback) {
        this.command = cmd;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject json = command.buildResultJson();
        if (json != null) {
            RequestDispatcher.sendRequest(3, json.toString(),
                callback, command.context);
        }
    }

}
