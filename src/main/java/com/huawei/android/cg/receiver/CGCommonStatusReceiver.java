/*
 * Drops broadcasts with a null context or intent and forwards every other one to
 * ReceiverManager.dispatch; this class checks no action itself.
 */
package com.huawei.android.cg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the common status broadcasts of the cloud gallery (battery, network, storage) and
 * hands each to ReceiverManager, which runs the matching processor on its own thread.
 */
public class CGCommonStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        ReceiverManager.dispatch(context, intent);
    }
}
