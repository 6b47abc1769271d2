package com.huawei.android.remotecontrol.log;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PushTokenStore
{

    /**
     * Save pushtoken reported flag to private file.
     * @param isPushTokenReported
     *            - pushtoken reported flag
     * @param context
     *            - context
     */
    public static void setPushTokenRegistered(final Context context, final Boolean isPushTokenReported)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // Shares the settings file with CapabilityUtils and SettingsPrefs; the Boolean is unboxed,
        // so a null flag throws NullPointerException.
        edit.putBoolean("pushtoken_has_been_registered", isPushTokenReported);
        edit.commit();
    }
}
