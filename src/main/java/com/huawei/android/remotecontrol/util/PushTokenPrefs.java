/*
 * Records under pushtoken_has_been_registered whether the push token has been registered.
 * RegistrationService sets it to false when the token changes.
 */
package com.huawei.android.remotecontrol.util;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PushTokenPrefs {
    public static void setPushTokenRegistered(Context context, Boolean isRegistered) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).edit();
        // The Boolean is unboxed, so a null argument throws NullPointerException.
        editor.putBoolean("pushtoken_has_been_registered", isRegistered.booleanValue());
        editor.commit();
    }
}
