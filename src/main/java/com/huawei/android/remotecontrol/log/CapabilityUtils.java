/*
 * Builds and compares bit masks of remote-control abilities, where locate, lock screen, reset,
 * call and message each own one bit. getCapabilityValue computes the current mask and
 * isCapabilityEnabled tests a numbered type against a mask. The last reported mask is saved to and
 * read from a private SharedPreferences file, so callers can compare it with the current one. The
 * message bit is included in the current mask only when the runtime flag is off and another
 * installed package requests a specific permission.
 */
package com.huawei.android.remotecontrol.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class CapabilityUtils
{
    private static final String SETTING_NAME = "com.huawei.android.remotecontrol.SETTING";

    private static final String LAST_REPORTED_CAPABILITY_KEY = "client_capability_val_last_reported";

    /**
     * The five bits are 1, 2, 4, 8 and 0x10 (16); the last is written with an extra leading zero
     * but is still 16.
     */
    private static final int CAPABILITY_LOCATE = 0x00000001;

    private static final int CAPABILITY_LOCKSCREEN = 0x00000002;

    private static final int CAPABILITY_RESET = 0x00000004;

    private static final int CAPABILITY_CALL = 0x00000008;

    private static final int CAPABILITY_MESSAGE = 0x000000010;

    /**
     * Capability value now.
     * @param
     * @return Integer
     */
    public static int getCapabilityValue(Context mContext)
    {
        // With the flag off and the permission found, the mask is 1|2|4|8|16 = 31; in every other
        // case it is 15, without the message bit.
        if (!RuntimeFlags.getEnabled()  && hasHwidPermission(mContext)) {
            return CapabilityUtils.CAPABILITY_LOCATE | CapabilityUtils.CAPABILITY_LOCKSCREEN
                    | CapabilityUtils.CAPABILITY_RESET | CapabilityUtils.CAPABILITY_CALL
                    | CapabilityUtils.CAPABILITY_MESSAGE;
        }
        return CapabilityUtils.CAPABILITY_LOCATE | CapabilityUtils.CAPABILITY_LOCKSCREEN
                | CapabilityUtils.CAPABILITY_RESET | CapabilityUtils.CAPABILITY_CALL;
    }

    /**
     * return true or false
     * @param
     * @return Boolean
     */
    public static boolean isCapabilityEnabled(int type, int capability)
    {
        // Type numbers 0 to 4 map to the five bits in order; any other type leaves 0, and the
        // method returns false.
        int isenable = 0;
        switch (type)
        {
            case 0:
                isenable = CapabilityUtils.CAPABILITY_LOCATE;
                break;
            case 1:
                isenable = CapabilityUtils.CAPABILITY_LOCKSCREEN;
                break;
            case 2:
                isenable = CapabilityUtils.CAPABILITY_RESET;
                break;
            case 3:
                isenable = CapabilityUtils.CAPABILITY_CALL;
                break;
            case 4:
                isenable = CapabilityUtils.CAPABILITY_MESSAGE;
                break;
            default:
                break;
        }

        if (isenable > 0)
        {
            // Example: type 4 with capability 15 gives 16 & 15 = 0, so false; with capability 31
            // it gives 16, so true.
            if ((isenable & capability) > 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * return last reported capability
     * @param
     * @return Integer
     */
    public static int getLastReportedCapability(Context context)
    {
        // When nothing has been saved yet, the default is the full mask 31, including the message
        // bit, even where getCapabilityValue would give 15.
        int devDefaultCapability = CapabilityUtils.CAPABILITY_LOCATE
                | CapabilityUtils.CAPABILITY_LOCKSCREEN | CapabilityUtils.CAPABILITY_RESET
                | CapabilityUtils.CAPABILITY_CALL | CapabilityUtils.CAPABILITY_MESSAGE;
        SharedPreferences prefs = context.getSharedPreferences(SETTING_NAME,
                Context.MODE_PRIVATE);
        return prefs.getInt(LAST_REPORTED_CAPABILITY_KEY, devDefaultCapability);
    }

    /**
     * parm is capability and set last reported capability
     * @param
     * @return
     */
    public static void setLastReportedCapability(Context context, int capability)
    {
        SharedPreferences prefs = context.getSharedPreferences(SETTING_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(LAST_REPORTED_CAPABILITY_KEY, capability);
        // commit writes synchronously, and its boolean result is ignored.
        edit.commit();
    }

    /**
     * Returns true only if a fixed other package is installed and lists the wanted permission
     * among its requested permissions; a null context, a package that is not found, or no
     * requested permissions all give false.
     */
    private static boolean hasHwidPermission(Context context) {
        if (context == null) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo("com.huawei.KoBackup", PackageManager.GET_PERMISSIONS);
            String[] permissions = pInfo.requestedPermissions;
            if (permissions == null) {
                return false;
            }
            for (String permission : permissions) {
                if ("com.huawei.hwid.permission.ACCESS".equals(permission)) {
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
