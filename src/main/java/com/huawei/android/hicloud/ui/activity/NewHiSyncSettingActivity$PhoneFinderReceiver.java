/*
 * Turns one remote control broadcast into message 103 and hands it straight to the activity's
 * handleMessage, the path HiSyncReceiver also uses for its phone finder actions.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Receives the phone finder result that the remote control app broadcasts and shows the switch
 * state it left in the preferences (message 103 of NewHiSyncSettingActivity).
 */
public class NewHiSyncSettingActivity$PhoneFinderReceiver extends BroadcastReceiver {
    final NewHiSyncSettingActivity activity;

    public NewHiSyncSettingActivity$PhoneFinderReceiver(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.huawei.android.remotecontrol.intent.PHONEFINDER_RESULT".equals(intent.getAction())) {
            Message msg = Message.obtain();
            msg.what = 103;
            // A stored 1 gives true; any other value, or no entry, gives false.
            msg.obj = 1 == this.activity.prefs.getInt("phone_finder_switch_status", 0);
            this.activity.handleMessage(msg);
        }
    }
}
