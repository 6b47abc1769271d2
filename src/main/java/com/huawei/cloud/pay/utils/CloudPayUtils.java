package com.huawei.cloud.pay.utils;

import android.content.Context;

import com.huawei.cloud.pay.util.CommonUtils;

import java.util.Locale;

public final class CloudPayUtils {
    private CloudPayUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkConnected(context);
    }

    /** True on a device set up for the Chinese mainland (country CN). */
    public static boolean isDomestic() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
