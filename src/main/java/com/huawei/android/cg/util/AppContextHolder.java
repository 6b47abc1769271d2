/*
 * Holds one process-wide Context stored by init or setContext; getContext returns the last one
 * stored, or null if none has been set.
 */
package com.huawei.android.cg.util;

import android.content.Context;

public final class AppContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static void init(Context context) {
        setContext(context);
    }
}
