/*
 * A dialog button handler on RenameDeviceActivity. It opens the system Wi-Fi settings screen
 * through the given context and then finishes the rename activity.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

final class RenameDeviceWifiListener implements DialogInterface.OnClickListener {
    final RenameDeviceActivity activity;
    private final Context context;

    RenameDeviceWifiListener(RenameDeviceActivity renameDeviceActivity, Context context) {
        this.activity = renameDeviceActivity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent;
        // API levels above 10 use the public WIFI_SETTINGS action.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent("android.settings.WIFI_SETTINGS");
        } else {
            // Older releases reach Wi-Fi settings through an explicit component
            intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
            intent.setAction("android.intent.action.VIEW");
        }
        // The context must be able to start activities. Finishing afterwards removes the rename
        // screen from the back stack, so leaving settings does not return to it.
        this.context.startActivity(intent);
        this.activity.finish();
    }
}
