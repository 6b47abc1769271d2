/*
 * A BaseActivity dialog button handler that opens the system Wi-Fi settings through the given
 * context. Unlike RenameDeviceWifiListener, it leaves the activity running.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    private final Context context;

    WifiSettingsClickListener(BaseActivity baseActivity, Context context) {
        this.activity = baseActivity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent;
        // Above API level 10, the public WIFI_SETTINGS action is used.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent("android.settings.WIFI_SETTINGS");
        } else {
            // Older releases reach Wi-Fi settings through an explicit component
            intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
            intent.setAction("android.intent.action.VIEW");
        }
        // The context must be able to start an activity. The dialog is not touched here.
        this.context.startActivity(intent);
    }
}
