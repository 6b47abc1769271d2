/*
 * Classifies the active network into a small integer code for logging and reporting, and exposes a
 * constant debug flag. queryNetworkType reads ConnectivityManager and, for mobile connections, the
 * TelephonyManager subtype, then logs the result.
 */
package com.huawei.android.cg.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {
    private static final String TAG = NetworkUtils.class.getSimpleName() + "[v2.0.0]";

    /**
     * Alias of queryNetworkType, called by ReportHelper.
     */
    public static int getNetworkType2(final Context context) {
        return queryNetworkType(context);
    }

    // 0: no network, 1: other/error, 2: slow mobile, 3: fast mobile, 4: wifi
    public static int queryNetworkType(final Context context) {
        // n first serves as a fast-subtype flag and is then overwritten by the final code held in
        // n3.
        int n = 0;
        try {
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
            int n3;
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                final int type = activeNetworkInfo.getType();
                // In the platform constants, ConnectivityManager type 1 is Wi-Fi and type 0 is
                // mobile; every other type yields 1.
                if (type == 1) {
                    n = (n3 = 4);
                }
                else if (type == 0) {
                    final int networkType = ((TelephonyManager)context.getSystemService("phone")).getNetworkType();
                    boolean b = false;
                    // The subtypes listed below set the flag and map to 3; any other subtype,
                    // including an unknown one, maps to 2.
                    switch (networkType) {
                        default: {
                            b = false;
                            n = (b ? 1 : 0);
                            break;
                        }
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 13:
                        case 14:
                        case 15: {
                            b = true;
                            n = (b ? 1 : 0);
                            break;
                        }
                    }
                    if (n != 0) {
                        n3 = 3;
                    }
                    else {
                        n3 = 2;
                    }
                }
                else {
                    n3 = 1;
                }
            }
            else {
                n = 0;
                n3 = n;
            }
            n = n3;
        }
        catch (Exception ex) {
            // Any exception, such as a missing service or permission, reports 1 instead of failing
            // the caller.
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(NetworkUtils.TAG, "\u83b7\u53d6\u7f51\u7edc\u7c7b\u578b\u9519\u8bef", ex);
            }
            n = 1;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(NetworkUtils.TAG, "NETWORK TYPE: " + n);
        }
        return n;
    }

    public static boolean isDebugMode() {
        return false;
    }
}
