package com.huawei.android.remotecontrol.util;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PushTokenPrefs {
    public static void setPushTokenRegistered(Context context, Boolean isRegistered) {
        SharedPreferences.Editor myPreferences = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).edit();
        myPreferences.putBoolean("pushtoken_has_been_registered", isRegistered.booleanValue());
        myPreferences.commit();
    }
}
