/*
 * Runs on its own thread so the caller never waits for the broadcasts; LocalBroadcastManager
 * delivers each one only inside this process, one per module key in list order.
 */
package com.huawei.android.hicloud.hisync.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the switch config of the given modules to be sent to the server, off the caller's
 * thread: one local "send_config" broadcast per module, with the module key as "moduleName".
 */
public final class SendConfigTask extends Thread {
    private final Context context;
    private final List<String> modules;

    public SendConfigTask(Context context, ArrayList<String> modules) {
        super("SendConfigTask");
        this.context = context;
        // Copied at construction, so later changes to the caller's list don't change what run
        // sends; a null list throws here.
        this.modules = new ArrayList<>(modules);
    }

    @Override
    public void run() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this.context);
        for (String module : this.modules) {
            Intent intent = new Intent("com.huawei.android.hicloud.intent.send_config");
            intent.putExtra("moduleName", module);
            manager.sendBroadcast(intent);
        }
    }
}
