/*
 * Dialog button listener that opens the system Wi-Fi settings screen using the Context given to
 * its constructor. Above SDK level 10 it uses the Wi-Fi settings action. At level 10 or below it
 * names the Settings app's Wi-Fi activity as the component and sends it with the VIEW action. The
 * click's dialog and button arguments are not used.
 */
package com.huawei.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    WifiSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent("android.settings.WIFI_SETTINGS");
        } else {
            intent = new Intent();
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
            intent.setAction("android.intent.action.VIEW");
        }
        this.context.startActivity(intent);
    }
}
