/*
 * Migrates the phone-finder switch when a package broadcast refers to this app. If the settings
 * file has the older SwitchHelperUtilisPoneFinderOn key but not the newer isPoneFinderOn key, the
 * old value is copied to the new key through PhoneFinderPrefs.
 */
package com.huawei.android.remotecontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;

public class UpdateAPKReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "pg no");
            return;
        }
        final String pkgName = intent.getDataString();
        // The check is whether the intent's data string contains this package name, not whether it
        // equals it.
        if (pkgName != null && pkgName.contains(context.getPackageName())) {
            final boolean hasNew = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).contains("isPoneFinderOn");
            final boolean hasOld = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).contains("SwitchHelperUtilisPoneFinderOn");
            LogUtils.logDebug(LogUtils.getCallerInfo(), "pg same has new:" + String.valueOf(hasNew) + ",has old:" + String.valueOf(hasOld));
            // Example: old key true and new key absent, so the new key is written as true. After
            // that the new key exists, so later broadcasts skip the copy. The old key is never
            // removed.
            if (!hasNew && hasOld) {
                final boolean bOldon = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).getBoolean("SwitchHelperUtilisPoneFinderOn", false);
                LogUtils.logDebug(LogUtils.getCallerInfo(), "old value:" + String.valueOf(bOldon));
                PhoneFinderPrefs.setPhoneFinderOn(bOldon, context);
            }
        } else {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "pg no");
        }
    }
}
