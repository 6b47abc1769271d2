/*
 * A dialog click handler with one job: it launches the android.settings.WIRELESS_SETTINGS screen
 * whatever button or dialog it gets.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Settings" on the no-network alert opens the system wireless settings.
 */
final class NetworkSettingsListener implements DialogInterface.OnClickListener {
    private final Context context;

    NetworkSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        // NEW_TASK allows a context that is not an activity, which startActivity would otherwise
        // reject.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
