package com.huawei.android.remotecontrol.log;

import android.content.Context;
import android.content.SharedPreferences;

public final class SettingsPrefs
{

    /**
     * Save the allowOntoken flag.
     * @param  allowOntoken value
     * @param context
     * @return none
     */
    public static void setAllowOnToken(boolean allowOnToken, Context context)
    {
    	SharedPreferences prefs = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING",
    			Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = prefs.edit();
    	// Stored in the shared settings file; commit writes synchronously and its result is not
    	// checked.
    	edit.putBoolean("allowOntoken", allowOnToken);
    	edit.commit();
    }

    /**
     *
     * Is phone finder on.
     * @return True/False.
     */
    public static boolean isPhoneFinderOn(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING",
                Context.MODE_PRIVATE);
        // The key "isPoneFinderOn" must match the writer below exactly; a missing key reads as
        // off.
        return prefs.getBoolean("isPoneFinderOn", false);
    }
    
    /**
     *
     * Set phone finder on status.
     * @param isOn
     *            - true or false
     * @param context
     *            - Application context
     */
    public static void setPhoneFinderOn(boolean isOn, Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.huawei.android.remotecontrol.SETTING",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("isPoneFinderOn", isOn);
        edit.commit();
    }
}
