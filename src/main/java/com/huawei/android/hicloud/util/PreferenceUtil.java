/*
 * Opens one private preferences file by name. Both getters return that same file, so a value
 * written through either one is seen by the other.
 */
package com.huawei.android.hicloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's sync settings file ("com.huawei.android.sync_settings_cfg"): switches, Wi-Fi and
 * battery conditions, phone finder status.
 */
public final class PreferenceUtil {
    public static final String SYNC_SETTINGS = "com.huawei.android.sync_settings_cfg";

    private PreferenceUtil() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app's own user id.
        return context.getSharedPreferences(SYNC_SETTINGS, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getSharedPreferences(context);
    }
}
