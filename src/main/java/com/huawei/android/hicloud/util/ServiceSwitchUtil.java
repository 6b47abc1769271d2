/*
 * Turns on, in one call, the services whose flags are true; each flag is handled on its own. A
 * false flag leaves that service's stored state as it was, because nothing here ever writes false.
 * The structured branch writes three switches and then starts the sync service through an explicit
 * component. The second branch writes two cloud photo switches, and the phone finder branch stores
 * status 1 in the app's sync preferences.
 */
package com.huawei.android.hicloud.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.hisync.util.SettingManager;

/**
 * Turns on the services chosen in the startup guide: the structured data switch (contact sync,
 * SMS and call log backup; starts the contact sync service), the second switch (cloud album
 * uploads) and phone finder.
 */
public final class ServiceSwitchUtil {
    private ServiceSwitchUtil() {
    }

    public static void setServiceSwitches(Context context, boolean structure, boolean second, boolean phoneFinder) {
        if (structure) {
            CloudBackupSettings settings = CloudBackupSettings.getInstance(context);
            settings.setBoolean("autosmslistkey", true);
            settings.setBoolean("autocallloglistkey", true);
            SettingManager.setBooleanValue(context, "sync_contact", true);
            Intent syncIntent = new Intent();
            syncIntent.putExtra("startSource", "startupGuide");
            syncIntent.setAction("com.huawei.android.hicloud.hisync.HISYNC_SERVICE");
            // The class name targets this app's own service, and the action and the startSource
            // extra of startupGuide travel with the intent.
            syncIntent.setClassName(context, "com.huawei.android.hicloud.hisync.services.HiSyncService");
            context.startService(syncIntent);
        }
        if (second) {
            SharedPreferences share = context.getSharedPreferences("cloud_photo_cfg", 0);
            // Both album switches go into one edit, and commit() writes it to disk synchronously,
            // so they are saved together before the method returns.
            share.edit().putBoolean("cloud_album_switch", true).putBoolean("cloud_photoup_switch", true).commit();
        }
        if (phoneFinder) {
            // Status 1 goes into PreferenceUtil's preferences, reached through
            // SharedPrefsUtil.getSharedPrefs.
            SharedPrefsUtil.getSharedPrefs(context).edit().putInt("phone_finder_switch_status", 1).commit();
        }
    }
}
