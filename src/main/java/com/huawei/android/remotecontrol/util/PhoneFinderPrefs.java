/*
 * Reads and writes two booleans in the shared com.huawei.android.remotecontrol.SETTING preferences
 * file: the finder switch under isPoneFinderOn and the one-shot allowOntoken flag.
 */
package com.huawei.android.remotecontrol.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PhoneFinderPrefs {
    public static void setAllowOnToken(boolean isAllowed, Context appContext) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).edit();
        editor.putBoolean("allowOntoken", isAllowed);
        // commit writes synchronously and returns only after the write completes, unlike apply.
        editor.commit();
    }

    public static boolean isPhoneFinderOn(Context appContext) {
        // Defaults to false when the key has never been written.
        return appContext.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).getBoolean("isPoneFinderOn", false);
    }

    public static void setPhoneFinderOn(boolean isActived, Context appContext) {
        SharedPreferences.Editor editor = appContext.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isPoneFinderOn", isActived);
        editor.commit();
    }
}
