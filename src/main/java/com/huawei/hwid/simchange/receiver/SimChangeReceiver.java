/*
 * Reacts to SIM state change broadcasts by having SimChangeHelper handle the new state at once and
 * then schedule a further SIM check delayMillis later.
 */
package com.huawei.hwid.simchange.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hwid.core.util.log.LogX;
import com.huawei.hwid.simchange.util.SimChangeHelper;

public class SimChangeReceiver extends BroadcastReceiver {
    private String action = null;

    /**
     * Delay in milliseconds passed to scheduleSimCheck, so the follow-up check comes 8000 ms after
     * the broadcast.
     */
    private static long delayMillis = 8000L;

    public void onReceive(Context context, Intent intent) {
        LogX.i("SimChangeReceiver", "enter SimChangeReceiver::onReceive(" + intent + ")");

        try {
            action = intent.getAction();
        } catch (Exception e) {
            LogX.e("SimChangeReceiver", e.getMessage());
        }

        if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            SimChangeHelper.handleSimStateChanged(context);
            SimChangeHelper.scheduleSimCheck(context, delayMillis);
        }
    }
}
