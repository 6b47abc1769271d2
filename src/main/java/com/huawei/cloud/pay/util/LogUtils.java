/*
 * Holds a nested short-form logger whose d writes debug lines with the same tag and "tag: msg"
 * layout as util.CloudPayLog.
 */
package com.huawei.cloud.pay.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    /** Short-form log of the pay screens, tagged "CloudPay". */
    public static final class CloudPayLog {
        private CloudPayLog() {
        }

        public static void d(String tag, String msg) {
            Log.d("CloudPay", tag + ": " + msg);
        }
    }
}
