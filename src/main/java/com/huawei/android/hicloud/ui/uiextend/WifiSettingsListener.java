/*
 * Button handler that opens the system Wi-Fi settings screen with the context it was given.
 */
package com.huawei.android.hicloud.ui.uiextend;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

final class WifiSettingsListener implements android.content.DialogInterface.OnClickListener {
    final SyncCustomDialog dialog;
    private final Context context;

    WifiSettingsListener(SyncCustomDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent;
        // Above API level 10 the public settings action is used; older releases get an explicit
        // intent naming the Settings app's Wi-Fi activity with a view action.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent("android.settings.WIFI_SETTINGS");
        } else {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
            intent.setAction("android.intent.action.VIEW");
        }
        context.startActivity(intent);
    }
}
