/*
 * Ignores every action except CONNECTIVITY_CHANGE.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a connectivity change, isNetworkOn updates the network banner and the backup button; with a
 * network back and cloud space on, the space line is refreshed.
 */
public class NewHiSyncSettingActivity$NetWorkChangeReceiver extends BroadcastReceiver {
    final NewHiSyncSettingActivity activity;

    public NewHiSyncSettingActivity$NetWorkChangeReceiver(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // isNetworkOn comes first in the condition, so it runs on every connectivity change;
            // the space refresh also needs cloud space on and syncStatusLayout already built.
            if (this.activity.isNetworkOn() && this.activity.isCloudSpaceEnabled && this.activity.syncStatusLayout != null) {
                this.activity.refreshCloudSpace();
            }
        }
    }
}
