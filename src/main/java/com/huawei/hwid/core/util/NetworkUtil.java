/*
 * Static values for account request fields: the SIM operator, the screen size class and the device
 * model from the platform, plus the device ID from the DeviceInfo singleton.
 */
package com.huawei.hwid.core.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device and network values sent with account requests.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** The operator code (MCC+MNC) of the SIM, or "" without one. */
    public static String getPlmn(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager or a null operator both yield "", so callers never get null.
        String plmn = tm == null ? null : tm.getSimOperator();
        return plmn == null ? "" : plmn;
    }

    /** The device id the account server knows this device by (the one the sign-in sends, DeviceInfo). */
    public static String getDeviceId(Context context) {
        return com.huawei.hwid.DeviceInfo.getInstance().getDeviceId();
    }

    /** "0" phone, "1" tablet, from the screen size class. */
    public static String getTerminalType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        // LARGE and XLARGE screens count as tablets. SMALL, NORMAL and undefined sizes give "0".
        return size >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ? "1" : "0";
    }

    /** The id type of getDeviceId: "9". */
    public static String getDeviceType() {
        return "9";
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }
}
