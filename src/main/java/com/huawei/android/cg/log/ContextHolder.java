/*
 * Holds one process-wide application Context in a static field; it must be set before DelayCache
 * reads it.
 */
package com.huawei.android.cg.log;

import android.content.Context;

public final class ContextHolder
{
    private static Context appContext;

    public static void setAppContext(Context context)
    {
        appContext = context;
    }
    public static Context getAppContext()
    {
        return appContext;
    }
}
